/*
 * Stores integer variables in two parallel arrays, current values and base values, each as long as
 * the texture cache's archive, plus a cache of timers keyed by slot. Variable bits are packed
 * fields, read and written through a loaded record that gives a slot, a shift and a width.
 * setVarValue stamps a plain timer 500 ahead of the adjusted time. setVarBase marks a timer with
 * bit 62, and expireVarTimers later copies the base value back into the current value when a
 * marked timer runs out. Static helpers also build an outgoing string packet, format numbers and
 * queue floating texts.
 */
package unnamed;

final class VarStore implements RangeMapper {

    static long timeOffset;
    static float[] matrixBuffer = {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    int[] values;
    private int[] baseValues;
    /**
     * Timers are keyed by slot number. An expiry without bit 62 only records a recent change,
     * while one with bit 62 restores the slot from baseValues once it runs out.
     */
    private BufferCache timers = new BufferCache(128);

    final void setVarValue(int slot, int unused, int value) {
        this.values[slot] = value;
        if (unused != 0) {
            releaseMatrix((byte) -4);
        }
        // Setting a value resets its timer to now plus 500 with bit 62 clear, so a pending restore
        // timer for that slot becomes a plain one.
        InterfaceDrawer timer = (InterfaceDrawer) this.timers.get(slot, -81);
        if (timer != null) {
            timer.timestamp = 500L + ClientState3.getAdjustedTime(8);
        } else {
            InterfaceDrawer newTimer = new InterfaceDrawer(ClientState3.getAdjustedTime(8) + 500L);
            this.timers.put(51, slot, newTimer);
        }
    }

    static final void sendStringVar(String text, int extra) {
        try {
            ActionPacket packet = ArrayAllocator.newPacket((byte) -113);
            packet.buffer.addByte(TypeRegistry.entry.id, -5608);
            packet.buffer.addShort(0);
            // The position is recorded after the two-byte placeholder, and writeLength later
            // stores the byte count from there to the end of the packet.
            int position = packet.buffer.position;
            packet.buffer.addShort(668);
            int[] keys = HeapStateHolder.sendLoginRequest(2, packet);
            // Only the bytes from sectionStart onward are encoded with the keys returned for the
            // request: the text, the language byte and the extra gap.
            int sectionStart = packet.buffer.position;
            packet.buffer.addString(text, 0);
            packet.buffer.addByte(LanguageState.language, extra ^ 0xFFFFEA1F);
            packet.buffer.position += extra;
            packet.buffer.encodeSection(sectionStart, keys, 456077093, packet.buffer.position);
            packet.buffer.writeLength(-110, -position + packet.buffer.position);
            ClientConnection.connection.send(true, packet);
            SleepingInputStream.readCount = 0;
            NativeHandle.counter = 1;
            StatCounter2.statValue = -3;
            HeapStateHolder.pendingCount = 0;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ul.F(" + (text != null ? "{...}" : "null") + ',' + extra + ')');
        }
    }

    final void setVarBit(int value, int limit, int varBitId) {
        CachedRecord record = NativeHandle.recordCache.loadRecord(64, varBitId);
        int slot = record.slot;
        int shift = record.shift;
        int width = record.width;
        // For a mask of 7 and a shift of 4, value 5 becomes 0x50 and replaces bits 4 to 6 of the
        // slot, keeping the other bits; a value that fails the range check is stored as 0.
        int mask = SlotEntry.masks[width - shift];
        if (~value > limit || mask < value) {
            value = 0;
        }
        int maskShifted = mask << shift;
        setVarValue(slot, 0, (value << shift & maskShifted) | (~maskShifted & this.values[slot]));
    }

    @Override
    public final int mapSecond(int varBitId, int guard) {
        if (guard != -23095) {
            mapFirst(18, -94);
        }
        CachedRecord record = NativeHandle.recordCache.loadRecord(64, varBitId);
        int slot = record.slot;
        int shift = record.shift;
        int width = record.width;
        // >> binds tighter than &, so the slot is shifted right by shift and then masked, which
        // reads back the field that setVarBit writes.
        return SlotEntry.masks[-shift + width] & this.values[slot] >> shift;
    }

    public static void releaseMatrix(byte guard) {
        matrixBuffer = null;
    }

    static final void tickCounters(byte level, boolean update, boolean reset) {
        if (reset) {
            RefreshCounter.lastFlags += 1;
            SceneDrawHelper.initColorTable(true);
        }
        if (level < -56 && update) {
            StatsHolder.count++;
            Texture3D.initColorTable((byte) -58);
        }
    }

    static final void addPendingEntry(int kind, int x, int y, int flag, int color, String text, int delay, int duration) {
        try {
            FloatingText entry = new FloatingText();
            entry.text = text;
            entry.duration = duration;
            entry.kind = kind;
            if (flag != 0) {
                sendStringVar(null, -21);
            }
            // Subtracting the negation adds, so the expiry is delay plus the current blinkTimer.
            entry.expiry = delay - -ResourceCache8.blinkTimer;
            entry.color = color;
            entry.y = y;
            entry.x = x;
            HitmarkList.floatingTexts.addLast(-63, entry);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ul.E(" + kind + ',' + x + ',' + y + ',' + flag + ',' + color + ',' + (text != null ? "{...}" : "null") + ',' + delay + ',' + duration + ')');
        }
    }

    // Bit 62 of the expiry marks a timer that restores the base value when it runs out.
    final void setVarBase(int slot, int unused, int value) {
        this.baseValues[slot] = value;
        InterfaceDrawer timer = (InterfaceDrawer) this.timers.get(slot, 92);
        if (timer == null) {
            // A new timer's expiry is bit 62 plus 1, so it is already overdue and the next
            // expireVarTimers call restores the base value. An existing timer that already holds
            // that value is left alone; any other timer is marked and set to now plus 500.
            InterfaceDrawer newTimer = new InterfaceDrawer(4611686018427387905L);
            this.timers.put(124, slot, newTimer);
        } else if (timer.timestamp != 4611686018427387905L) {
            timer.timestamp = (0x4000000000000000L | (ClientState3.getAdjustedTime(8) + 500L));
        }
    }

    static final String formatNumber(int value, int guard) {
        String s = Integer.toString(value);
        // A comma is inserted every three digits from the right, so 1234567 becomes 1,234,567.
        for (int pos = s.length() - 3; pos > 0; pos -= 3) {
            s = (s.substring(0, pos) + "," + s.substring(pos));
        }
        // Strings over 9 characters (a billion or more) keep all but the last 8 characters plus
        // the large suffix: 1,234,567,890 shows as 1,234 with that suffix, followed by the full
        // number in brackets.
        if (s.length() > 9) {
            return (" <col=00ff80>" + s.substring(0, s.length() - 8) + ItemStore.suffixLarge.getText(LanguageState.language, 65) + " (" + s + ")</col>");
        }
        if (guard >= -127) {
            matrixBuffer = null;
        }
        // Strings of 7 to 9 characters drop their last group and comma: 1,234,567 shows as 1,234
        // with the medium suffix. Shorter numbers are shown whole.
        return s.length() > 6 ? (" <col=ffffff>" + s.substring(0, s.length() - 4) + ItemStore.suffixMedium.getText(LanguageState.language, 103) + " (" + s + ")</col>") : (" <col=ffff00>" + s + "</col>");
    }

    final void resetVarTimers(int start) {
        // Only slots whose texture state has pendingValue 0 are zeroed in both arrays; the others
        // keep their values. Replacing the timer cache drops every pending timer, including
        // restores not yet due.
        for (int slot = start; RegionDataReset.textureCache.archiveSize > slot; slot++) {
            StateReader state = RegionDataReset.textureCache.getTexture(slot, 16);
            if (state != null && state.pendingValue == 0) {
                this.baseValues[slot] = 0;
                this.values[slot] = 0;
            }
        }
        this.timers = new BufferCache(128);
    }

    final void setVarBitBase(int value, int varBitId, int guard) {
        CachedRecord record = NativeHandle.recordCache.loadRecord(guard ^ 0x1c0f, varBitId);
        int slot = record.slot;
        if (guard == 7247) {
            int shift = record.shift;
            int width = record.width;
            int mask = SlotEntry.masks[width + -shift];
            if (value < 0 || mask < value) {
                value = 0;
            }
            int maskShifted = mask << shift;
            setVarBase(slot, 8, (value << shift & maskShifted) | (~maskShifted & this.baseValues[slot]));
        }
    }

    public VarStore() {
        this.values = new int[RegionDataReset.textureCache.archiveSize];
        this.baseValues = new int[RegionDataReset.textureCache.archiveSize];
    }

    /**
     * Expired plain timers are removed as they are met. The first expired timer marked with bit 62
     * restores its slot and returns the slot number, leaving later timers for the next call; -1
     * means no marked timer had run out. fromStart only decides whether the walk begins with next
     * or last.
     */
    final int expireVarTimers(int guard, boolean fromStart) {
        long now = ClientState3.getAdjustedTime(8);
        if (guard != -1) {
            sendStringVar(null, -120);
        }
        InterfaceDrawer timer = null;
        if (!fromStart) {
            for (timer = (InterfaceDrawer) this.timers.next((byte) -41); timer != null; timer = (InterfaceDrawer) this.timers.next((byte) -105)) {
                // The low 62 bits hold the expiry time, and the restore flag is masked off before
                // the comparison.
                if (now > (timer.timestamp & 4611686018427387903L)) {
                    if (0L != (timer.timestamp & 4611686018427387904L)) {
                        int slot = (int) timer.key;
                        this.values[slot] = this.baseValues[slot];
                        timer.unlink(false);
                        return slot;
                    }
                    timer.unlink(false);
                }
            }
        } else {
            for (timer = (InterfaceDrawer) this.timers.last((byte) -111); timer != null; timer = (InterfaceDrawer) this.timers.next((byte) -105)) {
                if (now > (timer.timestamp & 4611686018427387903L)) {
                    if (0L != (timer.timestamp & 4611686018427387904L)) {
                        int slot = (int) timer.key;
                        this.values[slot] = this.baseValues[slot];
                        timer.unlink(false);
                        return slot;
                    }
                    timer.unlink(false);
                }
            }
        }
        return -1;
    }

    @Override
    public final int mapFirst(int guard, int slot) {
        if (guard != -1) {
            return 113;
        }
        return this.values[slot];
    }

}
