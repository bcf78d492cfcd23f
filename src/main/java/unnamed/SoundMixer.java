/*
 * Mixes a list of sound sources into an int buffer, and keeps a second list of delayed entries
 * sorted by remaining sample count so work can be split at each entry's due point. fillPixels and
 * skipPixels share one loop: process up to the next due point, subtract the elapsed samples from
 * every delayed entry, ask the head entry for its next delay, then drop it or reinsert it in
 * order. nextDelay caches the head's delay, and sampleCount counts samples since the last rebase.
 */
package unnamed;

final class SoundMixer extends PixelFilter {

    private NodeDeque sounds = new NodeDeque();
    private NodeDeque delayed = new NodeDeque();
    private int sampleCount = 0;
    /**
     * -1 means no delayed entry; otherwise it is the head entry's delay, counted from the same
     * point as sampleCount.
     */
    private int nextDelay = -1;

    /**
     * Rebases the delays: every delayed entry and nextDelay lose the samples processed so far, and
     * sampleCount returns to 0. For example, delays 100 and 250 after 100 samples become 0 and
     * 150.
     */
    private final void advanceDelays() {
        if(this.sampleCount > 0) {
            for(AbstractCounter sound = (AbstractCounter)this.delayed.getLast(-1001); sound != null; sound = (AbstractCounter)this.delayed.previousElement((byte)57)) {
                sound.sizeHint -= this.sampleCount;
            }

            this.nextDelay -= this.sampleCount;
            this.sampleCount = 0;
        }

    }

    /**
     * Each source advances by length without writing output.
     */
    private final void mixSounds(int length) {
        for(PixelFilter sound = (PixelFilter)this.sounds.getLast(-1001); sound != null; sound = (PixelFilter)this.sounds.previousElement((byte)118)) {
            sound.skipPixels(length);
        }

    }

    final synchronized void addSound(PixelFilter sound) {
        this.sounds.addLast(sound, (byte)-30);
    }

    @Override
    final int getLength() {
        return 0;
    }

    @Override
    final synchronized void fillPixels(int[] buffer, int offset, int length) {
        // If the next due point lies beyond this block, the whole block is mixed and sampleCount
        // moves on; otherwise the block is cut at the due point. For example, sampleCount 30,
        // nextDelay 100 and length 200 mix 70 samples, handle the head entry, then send the other
        // 130 round again.
        do {
            if(this.nextDelay < 0) {
                this.mixAll(buffer, offset, length);
                return;
            }

            if(this.sampleCount + length < this.nextDelay) {
                this.sampleCount += length;
                this.mixAll(buffer, offset, length);
                return;
            }

            int chunk = this.nextDelay - this.sampleCount;
            this.mixAll(buffer, offset, chunk);
            offset += chunk;
            length -= chunk;
            this.sampleCount += chunk;
            this.advanceDelays();
            // After the rebase the head entry is due now; its measure result is the next delay,
            // and a negative result ends it.
            AbstractCounter sound = (AbstractCounter)this.delayed.getLast(-1001);
            synchronized(sound) {
                int delay = sound.measure(this);
                if(delay < 0) {
                    sound.sizeHint = 0;
                    this.removeHead(sound);
                } else {
                    sound.sizeHint = delay;
                    // Searching from sound.next finds the first entry with a larger delay, so the
                    // entry moves to its sorted place.
                    this.insertDelayed(sound.next, sound);
                }
            }
        } while(length != 0);

    }

    @Override
    final PixelFilter createReversed() {
        return (PixelFilter)this.sounds.previousElement((byte)95);
    }

    /**
     * Deactivates and resets the entry, then takes nextDelay from whatever heads the list, or -1
     * when the list is empty.
     */
    private final void removeHead(AbstractCounter sound) {
        sound.setActive(false);
        sound.reset();
        BaseData first = this.delayed.head.next;
        if(first == this.delayed.head) {
            this.nextDelay = -1;
        } else {
            this.nextDelay = ((AbstractCounter)first).sizeHint;
        }

    }

    // keeps the delayed list sorted by remaining delay
    private final void insertDelayed(BaseData node, AbstractCounter sound) {
        // Stops at the first strictly larger delay, so the new entry goes after any entries with
        // an equal delay.
        while(node != this.delayed.head && ((AbstractCounter)node).sizeHint <= sound.sizeHint) {
            node = node.next;
        }

        Transformation.insertBefore(sound, 0, node);
        // After each insert, nextDelay matches the head of the list.
        this.nextDelay = ((AbstractCounter)this.delayed.head.next).sizeHint;
    }

    @Override
    final synchronized void skipPixels(int length) {
        do {
            if(this.nextDelay < 0) {
                this.mixSounds(length);
                return;
            }

            if(this.sampleCount + length < this.nextDelay) {
                this.sampleCount += length;
                this.mixSounds(length);
                return;
            }

            int chunk = this.nextDelay - this.sampleCount;
            this.mixSounds(chunk);
            length -= chunk;
            this.sampleCount += chunk;
            this.advanceDelays();
            AbstractCounter sound = (AbstractCounter)this.delayed.getLast(-1001);
            synchronized(sound) {
                int delay = sound.measure(this);
                if(delay < 0) {
                    sound.sizeHint = 0;
                    this.removeHead(sound);
                } else {
                    sound.sizeHint = delay;
                    this.insertDelayed(sound.next, sound);
                }
            }
        } while(length != 0);

    }

    /**
     * Counts mixed sources only, not delayed entries.
     */
    final synchronized int countPending() {
        return this.sounds.size(-13212);
    }

    /**
     * Only deactivates the source; it stays in the list.
     */
    final synchronized void stopSound(PixelFilter sound) {
        sound.setActive(false);
    }

    private final void mixAll(int[] buffer, int offset, int length) {
        for(PixelFilter sound = (PixelFilter)this.sounds.getLast(-1001); sound != null; sound = (PixelFilter)this.sounds.previousElement((byte)92)) {
            sound.fill(buffer, offset, length);
        }

    }

    @Override
    final PixelFilter createCopy() {
        return (PixelFilter)this.sounds.getLast(-1001);
    }

    public SoundMixer() {}
}
