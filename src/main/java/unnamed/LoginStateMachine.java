/*
 * Runs the client's login handshake as a step machine that is polled over and over. Each call to
 * processLogin advances GameState.loginStep as far as the bytes on TerrainLightMap.connection
 * allow, and returns whenever canRead says the next bytes are not there yet. One path serves the
 * lobby login; when ComponentUtil.pendingActionCount is 2 the same path serves the world login.
 * That path shares the connection, GlTexture2.cipherKey and the retry and call counters with
 * processAccountRequest, which runs a shorter exchange under NativeHandle.counter. The class is
 * also a PixelSource whose getMonochromeOutput rows are shaped by panThreshold, which readFrom
 * sets.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;
import java.security.SecureRandom;

final class LoginStateMachine extends PixelSource {

    /**
     * Half-width of the band around 2048 used by getMonochromeOutput. It starts at 585 and is
     * replaced when readFrom sees kind 0. A value of 2048 makes the divisor 2048 - panThreshold
     * zero, and every branch would then throw ArithmeticException.
     */
    private int panThreshold = 585;
    /**
     * Built with (7, 2). It is set to null by clearLoginCache, and by initWorldSlots when
     * resetFlag is not 1. getFlagSets returns it as its eighth entry.
     */
    static OpcodeTable opcodeTable = new OpcodeTable(7, 2);
    /**
     * readFrom sets this to -97 whenever its phase argument is not 1.
     */
    static int latestWorldId;
    static int spareCounter;
    static double cachedRatio = -1.0;
    /**
     * Set to null by clearLoginCache, and by getMonochromeOutput on any call whose tag is not -3.
     */
    static ActionQueue actionQueue;
    static float spareFloat;

    /**
     * Unless code is -3047, this first passes a null address to ChatLog.addMessage through
     * sendLoginRequest. Afterwards actionQueue and opcodeTable are both null, so later users must
     * assign them again before use.
     */
    public static void clearLoginCache(int code) {
        if (code != -3047) {
            sendLoginRequest(null, 61, -16);
        }

        actionQueue = null;
        opcodeTable = null;
    }

    @Override
    final int[] getMonochromeOutput(byte tag, int x) {
        int[] output = imageCache.getImagePixels(x, true);

        // This side effect is unrelated to the pixels. Only tag -3 leaves actionQueue in place.
        if (tag != -3) {
            actionQueue = null;
        }

        if (imageCache.needsResolve) {
            // With the default 585, rangeA is 1463, rangeB is 2633 and rangeC is 3511. The shared
            // divisor 2048 - panThreshold is 1463.
            int rangeA = 2048 - panThreshold;
            int rangeB = 2048 + panThreshold;
            int rangeC = 4096 - panThreshold;
            int sourcePan = TextureRowTable.lookupValues[x];

            // The output row must hold at least ResourceLoader.sizeLimit entries, because every
            // index up to that bound is written.
            for (int index = 0; index < ResourceLoader.sizeLimit; ++index) {
                int samplePan = HitmarkList.xPositions[index];

                // Handles a column inside the outer band when the row is inside the central band.
                // The result falls off with the column's distance from 2048. Example with 585:
                // sourcePan 2048 and samplePan 600 give |1448| << 12 = 5931008, divided by 1463
                // gives 4054, and 4096 - 4054 = 42. When samplePan is 2048 the result is 4096.
                if (samplePan > panThreshold && samplePan < rangeC && sourcePan > rangeA && sourcePan < rangeB) {
                    output[index] = -((((2048 - samplePan) >= 0 ? 2048 - samplePan : -(2048 - samplePan)) << 12) / (-panThreshold + 2048)) + 4096;
                } else if (samplePan > rangeA && samplePan < rangeB) {
                    output[index] = (((sourcePan - 2048 >= 0 ? sourcePan - 2048 : -(sourcePan - 2048)) - panThreshold) << 12) / (-panThreshold + 2048);
                } else if (sourcePan >= panThreshold && sourcePan <= rangeC) {
                    if (samplePan >= panThreshold && samplePan <= rangeC) {
                        output[index] = 0;
                    } else {
                        output[index] = -(((2048 - sourcePan >= 0 ? 2048 - sourcePan : -(2048 - sourcePan)) << 12) / (-panThreshold + 2048)) + 4096;
                    }
                } else {
                    output[index] = (((samplePan - 2048 >= 0 ? samplePan - 2048 : -(samplePan - 2048)) - panThreshold) << 12) / (-panThreshold + 2048);
                }
            }
        }

        return output;
    }

    @Override
    final void readFrom(int kind, ByteBuffer buffer, int phase) {
        try {
            if (phase != 1) {
                latestWorldId = -97;
            }

            if (kind == 0) {
                panThreshold = buffer.readUnsignedShort(-9274);
            }

        } catch (RuntimeException exception) {
            // Any RuntimeException is rethrown by ExceptionWrapper.wrap with a tag listing the
            // arguments. The buffer is shown only as {...} or null.
            throw ExceptionWrapper.wrap(exception, "wca.D(" + kind + ',' + (buffer != null ? "{...}" : "null") + ',' + phase + ')');
        }
    }

    /**
     * Step 0 is the idle state that every failure and finish sets; step 10 follows response code
     * 1. Either one makes the call a no-op. Because the step checks below run in sequence without
     * else, one call can pass through several steps. For example, a restart sets step 1, starts
     * the connect and reaches step 2 in the same call. When retry is true, the call stops after
     * step 9.
     */
    static final void processLogin(boolean retry) {
        if (GameState.loginStep == 0 || GameState.loginStep == 10) {
            return;
        }

        try {
            // The limit counts calls to this method, not elapsed time. It is 250 on the first
            // attempt and 2000 once a retry has happened.
            int timeout;
            if (InputHandlerBase.retryCount != 0) {
                timeout = 2000;
            } else {
                timeout = 250;
            }

            // Overrides the limit for the alternate handshake from step 6 on. Step 6 can keep
            // reading bytes until one of them is 1.
            if (ArchiveCache.alternateMode && GameState.loginStep >= 6) {
                timeout = 6000;
            }

            // Precedence is A || (B && C): the counter stands still only when pendingActionCount
            // is 2 and either loginStep is 20 or the last login response is 42. Every other call counts toward the
            // timeout.
            if (ComponentUtil.pendingActionCount != 2 || GameState.loginStep != 20 && ActionCounterA.loginResult != 42) {
                KeyInputHandler.resetCounter++;
            }

            // A timeout closes output and then either gives up or switches to another server and
            // restarts at step 1 within this same call. Here the give-up result is -5; the
            // IOException path reports -4 instead.
            if (KeyInputHandler.resetCounter > timeout) {
                TerrainLightMap.connection.closeOutput((byte) -51);

                // The first three timeouts each retry. When retryCount is 0, 1 or 2 it is raised,
                // so the fourth timeout ends the login with step 0.
                if (InputHandlerBase.retryCount >= 3) {
                    GameState.loginStep = 0;
                    ActionCounterA.showResult(true, -5);
                    return;
                }

                // The lobby login rotates ServerTable.lobbyServerInfo; the world login
                // (pendingActionCount 2) rotates AltTileGrid.loginServerInfo. The connect in step
                // 1 uses the same choice.
                if (ComponentUtil.pendingActionCount != 2) {
                    ServerTable.lobbyServerInfo.advanceServer((byte) 36);
                } else {
                    AltTileGrid.loginServerInfo.advanceServer((byte) 50);
                }

                InputHandlerBase.retryCount++;
                GameState.loginStep = 1;
                KeyInputHandler.resetCounter = 0;
            }

            // Starts a connect request without waiting for it. Step 2 polls its state: 1 means the
            // socket is ready in request.value, and 2 means the connect failed.
            if (GameState.loginStep == 1) {
                if (ComponentUtil.pendingActionCount != 2) {
                    TerrainLightMap.connection.request = ServerTable.lobbyServerInfo.beginConnect(BitTables.connectionFactory, (byte) 121);
                } else {
                    TerrainLightMap.connection.request = AltTileGrid.loginServerInfo.forcedWorldConnection(BitTables.connectionFactory, (byte) 121);
                }

                GameState.loginStep = 2;
            }

            if (GameState.loginStep == 2) {
                // A failed connect is turned into an IOException so the catch block handles it
                // like any other dropped connection: it retries on the next server or ends with
                // -4.
                if (TerrainLightMap.connection.request.state == 2) {
                    throw new IOException();
                }

                if (TerrainLightMap.connection.request.state != 1) {
                    return;
                }

                // The Socket that the finished request produced becomes the stream, and the
                // request is cleared so it is not polled again.
                TerrainLightMap.connection.stream = SocketOpener.openConnection((Socket) TerrainLightMap.connection.request.value, 15000, false);
                TerrainLightMap.connection.request = null;
                TerrainLightMap.connection.clearPending(-23731);
                ActionPacket packet = ArrayAllocator.allocatePacket((byte) -125);

                // Outside the alternate mode, the first packet is only the type byte. The
                // alternate mode adds a body whose size is backfilled: a placeholder short, 668,
                // an optional flag byte and an RSA-encrypted block.
                if (!ArchiveCache.alternateMode) {
                    packet.buffer.addByte(TypeRegistry.initialType.id, -5608);
                } else {
                    packet.buffer.addByte(TypeRegistry.altInitialType.id, -5608);
                    packet.buffer.addShort(0);
                    // lengthPos is taken right after the placeholder short, so position -
                    // lengthPos counts every byte written after it. Example: 4 bytes for the int,
                    // plus 1 flag byte, plus N encrypted bytes gives a size of 5 + N.
                    int lengthPos = packet.buffer.position;
                    packet.buffer.addInt(668);

                    // Only the world login sends this byte: 1 when ByteMapRenderer.counter is 14,
                    // else 0.
                    if (ComponentUtil.pendingActionCount == 2) {
                        packet.buffer.addByte(ByteMapRenderer.counter == 14 ? 1 : 0, -5608);
                    }

                    // The RSA block holds, in order: lastSlot, a random short, language,
                    // instanceCount, six random ints, sessionValue, the game type id and a random
                    // byte. It is then encrypted with LOGIN_MODULUS and LOGIN_EXPONENT.
                    SecureRandom random = new SecureRandom();
                    ByteBuffer authBuf = RenderDistance.createBuffer(true);
                    authBuf.addByte(PathFinder.lastSlot, -5608);
                    authBuf.addShort(random.nextInt(99999999));
                    authBuf.addByte(LanguageState.language, -5608);
                    authBuf.addInt(SceneEntityFinder.instanceCount);

                    for (int index = 0; index < 6; index++) {
                        authBuf.addInt(random.nextInt(99999999));
                    }

                    authBuf.addLong(SessionHolder.sessionValue, 107);
                    authBuf.addByte(GameTypeInfo.gameType.typeId, -5608);
                    authBuf.addByte(random.nextInt(99999999), -5608);
                    authBuf.cryptRSA(-16263, LoginState.LOGIN_MODULUS, StringValueDecoder.LOGIN_EXPONENT);
                    // After cryptRSA, authBuf's bytes from 0 up to its position are appended to
                    // the packet.
                    packet.buffer.writeBytes(0, authBuf.payload, 1840569632, authBuf.position);
                    packet.buffer.writeSize(-120, -lengthPos + packet.buffer.position);
                }

                // Once the packet is sent and flushed, step 3 waits for a single status byte.
                TerrainLightMap.connection.send(true, packet);
                TerrainLightMap.connection.flushOutput(false);
                GameState.loginStep = 3;
            }

            if (GameState.loginStep == 3) {
                if (!TerrainLightMap.connection.stream.canRead(-1, 1)) {
                    return;
                }

                TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, 1);
                // A status other than 0 ends the attempt at once with that code, with no retry.
                // The first argument to showResult is !retry. Status 0 goes to step 8, or to step
                // 4 in the alternate mode.
                int responseCode = (TerrainLightMap.connection.inBuffer.payload[0]) & 255;

                if (responseCode != 0) {
                    GameState.loginStep = 0;
                    ActionCounterA.showResult(!retry, responseCode);
                    TerrainLightMap.connection.closeOutput((byte) 127);
                    ViewState.updateState(-25986);
                    return;
                }

                if (!ArchiveCache.alternateMode) {
                    GameState.loginStep = 8;
                } else {
                    GameState.loginStep = 4;
                }
            }

            if (GameState.loginStep == 4) {
                if (!TerrainLightMap.connection.stream.canRead(-1, 2)) {
                    return;
                }

                TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, 2);
                TerrainLightMap.connection.inBuffer.position = 0;
                // inBuffer.position is borrowed to hold the incoming length. For example, if
                // readUnsignedShort returns 32, step 5 waits for and reads 32 bytes. Nothing may
                // reset position between these two steps.
                TerrainLightMap.connection.inBuffer.position = TerrainLightMap.connection.inBuffer.readUnsignedShort(-9274);
                GameState.loginStep = 5;
            }

            if (GameState.loginStep == 5) {
                if (!TerrainLightMap.connection.stream.canRead(-1, TerrainLightMap.connection.inBuffer.position)) {
                    return;
                }

                TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, TerrainLightMap.connection.inBuffer.position);
                // decryptXtea runs while position still equals that length, and only then is
                // position reset to 0 so the string can be read from the start.
                TerrainLightMap.connection.inBuffer.decryptXtea(GlTexture2.cipherKey, 28850);
                TerrainLightMap.connection.inBuffer.position = 0;
                String token = TerrainLightMap.connection.inBuffer.readJAGString(-2291);
                TerrainLightMap.connection.inBuffer.position = 0;
                String action = "opensn";

                // Because of the short-circuit, openUrl is tried only when AdFlag.enabled is set.
                // launchUrl is used when the flag is off or when openUrl's request ends in state
                // 2.
                if (!AdFlag.enabled || AppletLauncher.openUrl(1, 1, action, token, BitTables.connectionFactory).state == 2) {
                    AppletLauncher2.launchUrl(BitTables.connectionFactory, action, (byte) 126, ClientHolder.settings.stateFlag.getValue((byte) -80) == 1, true, token);
                }

                GameState.loginStep = 6;
            }

            if (GameState.loginStep == 6) {
                if (!TerrainLightMap.connection.stream.canRead(-1, 1)) {
                    return;
                }

                TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, 1);

                // Only a byte of value 1 moves to step 7. Any other value is consumed and step 6
                // stays, so the next call reads another byte.
                if ((TerrainLightMap.connection.inBuffer.payload[0] & 0xff) == 1) {
                    GameState.loginStep = 7;
                }
            }

            if (GameState.loginStep == 7) {
                if (!TerrainLightMap.connection.stream.canRead(-1, 16)) {
                    return;
                }

                TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, 16);
                // Position is set to 16 so decryptXtea covers exactly the 16 bytes just read.
                // Those bytes are then parsed as two longs.
                TerrainLightMap.connection.inBuffer.position = 16;
                TerrainLightMap.connection.inBuffer.decryptXtea(GlTexture2.cipherKey, 28850);
                TerrainLightMap.connection.inBuffer.position = 0;
                // The first long becomes the username, both in CharDecoder.username and in
                // TextureRegion.lastEncodedName. The second long replaces sessionValue, which step
                // 2 sent in the RSA block.
                CharDecoder.username = TextureRegion.lastEncodedName = ScratchBuffer.longToString(0, TerrainLightMap.connection.inBuffer.readLong((byte) 0));
                SessionHolder.sessionValue = TerrainLightMap.connection.inBuffer.readLong((byte) 0);
                GameState.loginStep = 8;
            }

            if (GameState.loginStep == 8) {
                TerrainLightMap.connection.inBuffer.position = 0;
                TerrainLightMap.connection.clearPending(-23731);
                ActionPacket packet = ArrayAllocator.allocatePacket((byte) -114);
                PacketDecoder buffer = packet.buffer;

                // Builds the main login packet. The lobby layout is used unless pendingActionCount
                // is 2. Both layouts start with a type byte and a placeholder short that writeSize
                // fills at the end.
                if (ComponentUtil.pendingActionCount != 2) {
                    TypeCode typeEntry;

                    if (!ArchiveCache.alternateMode) {
                        typeEntry = TypeRegistry.lobbyType;
                    } else {
                        typeEntry = TypeRegistry.altType;
                    }

                    buffer.addByte(typeEntry.id, -5608);
                    buffer.addShort(0);
                    int lengthPos = buffer.position;
                    // dataStart begins at lengthPos, so in the alternate mode the whole body is
                    // XTEA-encrypted. Outside it, 668 and the FrameStats bytes are written first,
                    // dataStart moves past them, and only the username onward is encrypted.
                    int dataStart = buffer.position;

                    if (!ArchiveCache.alternateMode) {
                        buffer.addInt(668);
                        ByteBuffer fb = FrameStats.createBuffer((byte) -128);
                        buffer.writeBytes(0, fb.payload, 1840569632, fb.position);
                        dataStart = buffer.position;
                        buffer.addString(CharDecoder.username, 0);
                    }

                    buffer.addByte(GameTypeInfo.gameType.typeId, -5608);
                    buffer.addByte(LanguageState.language, -5608);
                    TextAlignment.readStorageHeader(1, buffer);
                    buffer.addString(WidgetTimer.settings, 0);
                    buffer.addInt(SceneEntityFinder.instanceCount);
                    // The argument 21 here, like 35 in the world layout, is passed through to
                    // writeStatCounters unchanged.
                    ClanPanel.writeStatCounters(21, buffer);
                    // Encrypts from dataStart to the current position with cipherKey; writeSize
                    // then records the body length counted from lengthPos.
                    buffer.writeXteaRange(dataStart, GlTexture2.cipherKey, 456077093, buffer.position);
                    buffer.writeSize(-106, buffer.position + -lengthPos);
                } else {
                    TypeCode typeEntry;

                    if (!ArchiveCache.alternateMode) {
                        typeEntry = TypeRegistry.worldType;
                    } else {
                        typeEntry = TypeRegistry.altType;
                    }

                    buffer.addByte(typeEntry.id, -5608);
                    buffer.addShort(0);
                    int lengthPos = buffer.position;
                    int dataStart = buffer.position;

                    // The world layout adds 668, the short 15, the counter-14 flag byte and the
                    // FrameStats bytes ahead of the encrypted part. They stay readable for the
                    // same reason as in the lobby layout.
                    if (!ArchiveCache.alternateMode) {
                        buffer.addInt(668);
                        buffer.addShort(15);
                        buffer.addByte(ByteMapRenderer.counter != 14 ? 0 : 1, -5608);
                        int posA = buffer.position;
                        ByteBuffer byteBuffer = FrameStats.createBuffer((byte) -127);
                        buffer.writeBytes(0, byteBuffer.payload, 1840569632, byteBuffer.position);
                        dataStart = buffer.position;
                        buffer.addString(CharDecoder.username, 0);
                    }

                    buffer.addByte(ZoneConfig.lastIndex, -5608);
                    buffer.addByte(ExceptionWrapper.getDisplayMode(26282), -5608);
                    buffer.addShort(EntityMovement.pendingCount3);
                    buffer.addShort(SceneResetter.sceneLevel);
                    buffer.addByte(ClientHolder.settings.graphicsQuality.getQuality((byte) -80), -5608);
                    TextAlignment.readStorageHeader(1, buffer);
                    buffer.addString(WidgetTimer.settings, 0);
                    buffer.addInt(SceneEntityFinder.instanceCount);
                    // getLocalHost and getByInetAddress can throw IOException subclasses. Those
                    // are caught below and take the retry path, like a dropped connection.
                    NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());
                    byte[] hardwareAddress = networkInterface != null ? networkInterface.getHardwareAddress() : null;

                    if (hardwareAddress == null) {
                        hardwareAddress = new byte[0];
                    }

                    String str = "";

                    // Formatter prints a negative byte as its unsigned value, so each byte becomes
                    // two uppercase hex digits joined by hyphens. Example: {0x0A, 0xAB} gives
                    // "0A-AB". A missing interface or address gives an empty string.
                    for (int index = 0; index < hardwareAddress.length; index++) {
                        str = str + String.format("%02X%s", hardwareAddress[index], index < hardwareAddress.length - 1 ? "-" : "");
                    }

                    buffer.addString(str, 0);
                    ByteBuffer header = ClientHolder.settings.buildUpdatePacket((byte) -36);
                    // The length goes out as a single byte ahead of the copied bytes. The copy
                    // covers header.position bytes.
                    buffer.addByte(header.position, -5608);
                    buffer.writeBytes(0, header.payload, 1840569632, header.position);
                    GlTexture2D.cachedFlag = true;
                    // This block is copied by its full payload length, not by a position. The copy
                    // happens after storeBuffer has written into it.
                    ByteBuffer byteBuffer = new ByteBuffer(ResourceCache4.memory.getCachedBytes(-110));
                    ResourceCache4.memory.storeBuffer(0, byteBuffer);
                    buffer.writeBytes(0, byteBuffer.payload, 1840569632, byteBuffer.payload.length);
                    buffer.addInt(ActionPacket.interfaceCounter);
                    buffer.addLong(ToneCurve.cachedStamp, 102);
                    // A presence byte comes first, and the string follows only when it is
                    // non-null, so the reader knows whether to expect it.
                    buffer.addByte(SceneFinisher.extraString != null ? 1 : 0, -5608);

                    if (SceneFinisher.extraString != null) {
                        buffer.addString(SceneFinisher.extraString, 0);
                    }

                    // Each of these three bytes is 1 or 0. The first reflects hasCachedName for
                    // the given entry, and !retry is passed as its second argument.
                    buffer.addByte(!EntityLabel.hasCachedName("jagtheora", !retry) ? 0 : 1, -5608);
                    buffer.addByte(!AdFlag.enabled ? 0 : 1, -5608);
                    buffer.addByte(TriangleData.flag ? 1 : 0, -5608);
                    ClanPanel.writeStatCounters(35, buffer);
                    buffer.writeXteaRange(dataStart, GlTexture2.cipherKey, 456077093, buffer.position);
                    buffer.writeSize(-99, -lengthPos + buffer.position);
                }

                TerrainLightMap.connection.send(true, packet);
                TerrainLightMap.connection.flushOutput(false);
                // The outgoing ISAAC cipher is seeded with the key as it was, after the login
                // packet has already gone out unciphered. Each of the four key ints is then raised
                // by 50 to seed the incoming cipher. Example: {1, 2, 3, 4} gives {51, 52, 53, 54}.
                TerrainLightMap.connection.cipher = new IsaacRandom(GlTexture2.cipherKey);

                for (int index = 0; index < 4; index++) {
                    GlTexture2.cipherKey[index] += 50;
                }

                TerrainLightMap.connection.inBuffer.initCipher(GlTexture2.cipherKey, (byte) -127);
                GameState.loginStep = 9;
                // Steps 5, 7 and 8 all use cipherKey, so another pass through them needs the key
                // set again first.
                GlTexture2.cipherKey = null;
            }

            if (GameState.loginStep == 9) {
                if (!TerrainLightMap.connection.stream.canRead(-1, 1)) {
                    return;
                }

                TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, 1);
                // One response byte decides the next step: 21 goes to 12, 29 or 45 go to 18, 1
                // goes to 10, 2 goes to 13, 15 goes to 19, 23 retries, and 42 goes to 20. Code 35
                // may switch handshakes; every other code fails.
                int loginResponseCode = TerrainLightMap.connection.inBuffer.payload[0] & 0xff;

                if (loginResponseCode == 21) {
                    GameState.loginStep = 12;
                } else if (loginResponseCode != 29 && ~loginResponseCode != -46) {
                    if (loginResponseCode == 1) {
                        GameState.loginStep = 10;
                        ActionCounterA.showResult(true, loginResponseCode);
                        return;
                    } else if (loginResponseCode == 2) {
                        GameState.loginStep = 13;
                    } else if (loginResponseCode == 15) {
                        GameState.loginStep = 19;
                        // -2 marks that step 19 must first read a two-byte size before it can wait
                        // for the body.
                        TerrainLightMap.connection.currentIncomingPacketSize = -2;
                    } else if (loginResponseCode == 23 && InputHandlerBase.retryCount < 3) {
                        InputHandlerBase.retryCount++;
                        KeyInputHandler.resetCounter = 0;
                        GameState.loginStep = 1;
                        TerrainLightMap.connection.stream.setBlocking(false);
                        TerrainLightMap.connection.stream = null;
                        return;
                    } else if (loginResponseCode == 42) {
                        // Step 20 reads two bytes and then returns to step 9 for another response
                        // code. Meanwhile the existing precondition on the call counter can hold
                        // it still.
                        GameState.loginStep = 20;
                        ActionCounterA.showResult(true, loginResponseCode);
                        return;
                    } else {
                        // This applies only when the alternate handshake is available, not yet
                        // active, and lastSlot is set. The next pass through step 2 then sends the
                        // RSA block, and nothing is reported to the user.
                        if (SpriteLayer.altAvailable && !ArchiveCache.alternateMode && PathFinder.lastSlot != -1 && loginResponseCode == 35) {
                            GameState.loginStep = 1;
                            KeyInputHandler.resetCounter = 0;
                            ArchiveCache.alternateMode = true;
                            TerrainLightMap.connection.stream.setBlocking(false);
                            TerrainLightMap.connection.stream = null;
                            return;
                        }

                        GameState.loginStep = 0;
                        ActionCounterA.showResult(true, loginResponseCode);
                        TerrainLightMap.connection.stream.setBlocking(false);
                        TerrainLightMap.connection.stream = null;
                        ViewState.updateState(-25986);
                        return;
                    }
                } else {
                    // The code is kept so step 18 knows whether to read three bytes (45) or one
                    // byte (29).
                    ArchiveHolder.pendingResponse = loginResponseCode;
                    GameState.loginStep = 18;
                }
            }

            // With retry true, every call ends here, so steps 11 to 20 advance only on calls made
            // with retry false. For the same reason, the later !retry arguments always pass true,
            // and setBlocking(retry) always passes false.
            if (retry) {
                return;
            }

            if (GameState.loginStep == 11) {
                TerrainLightMap.connection.clearPending(-23731);
                ActionPacket action = ArrayAllocator.allocatePacket((byte) -126);
                PacketDecoder buffer = action.buffer;
                // The single type byte is encoded with the connection's outgoing ISAAC cipher; the
                // state then returns to step 9 to read another response.
                buffer.setCipher(68, TerrainLightMap.connection.cipher);
                buffer.writeByteEncrypted(-386917823, TypeRegistry.cipherType.id);
                TerrainLightMap.connection.send(!retry, action);
                TerrainLightMap.connection.flushOutput(false);
                GameState.loginStep = 9;
                return;
            }

            if (GameState.loginStep == 12) {
                if (!TerrainLightMap.connection.stream.canRead(-1, 1)) {
                    return;
                }

                TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, 1);
                // The byte is multiplied by 50 into pendingFlagsA, so 6 becomes 300. The result is
                // always reported as 21.
                int loginDelay = TerrainLightMap.connection.inBuffer.payload[0] & 255;
                GameState.loginStep = 0;
                NativeHandle2.pendingFlagsA = loginDelay * 50;
                ActionCounterA.showResult(true, 21);
                TerrainLightMap.connection.stream.setBlocking(retry);
                TerrainLightMap.connection.stream = null;
                ViewState.updateState(-25986);
                return;
            }

            if (GameState.loginStep == 20) {
                if (!TerrainLightMap.connection.stream.canRead(-1, 2)) {
                    return;
                }

                TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, 2);
                // Combines two bytes high byte first; the double minus adds the second byte.
                // Example: 0x01 and 0x2C give 300.
                ToggleSetting2.flagValue = ((TerrainLightMap.connection.inBuffer.payload[0] & 255) << 8) - -(TerrainLightMap.connection.inBuffer.payload[1] & 255);
                GameState.loginStep = 9;
                return;
            }

            if (GameState.loginStep == 18) {
                if (ArchiveHolder.pendingResponse != 29) {
                    if (ArchiveHolder.pendingResponse != 45) {
                        // Step 18 is entered only from step 9 with 29 or 45. Any other value
                        // throws here, and this exception is not an IOException, so it escapes the
                        // catch below.
                        throw new IllegalStateException("Login step 18 not valid for pendingResponse=" + ArchiveHolder.pendingResponse);
                    }

                    if (!TerrainLightMap.connection.stream.canRead(-1, 3)) {
                        return;
                    }

                    TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, 3);
                    // For 45, byte 0 goes to lastAction, and bytes 1 and 2 form a big-endian
                    // index. Example: 05 01 02 gives lastAction 5 and lastIndex 258.
                    RotationEffect.lastIndex = ((TerrainLightMap.connection.inBuffer.payload[1] & 255) << 8) + (TerrainLightMap.connection.inBuffer.payload[2] & 255);
                    PathFinder.lastAction = TerrainLightMap.connection.inBuffer.payload[0] & 255;
                } else {
                    if (!TerrainLightMap.connection.stream.canRead(-1, 1)) {
                        return;
                    }

                    TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, 1);
                    PathFinder.lastAction = TerrainLightMap.connection.inBuffer.payload[0] & 255;
                }

                GameState.loginStep = 0;
                ActionCounterA.showResult(true, ArchiveHolder.pendingResponse);
                TerrainLightMap.connection.stream.setBlocking(false);
                TerrainLightMap.connection.stream = null;
                ViewState.updateState(-25986);
                return;
            }

            if (GameState.loginStep == 13) {
                if (!TerrainLightMap.connection.stream.canRead(-1, 1)) {
                    return;
                }

                TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, 1);
                GameState.loginStep = 14;
                // The single byte gives the length of the account block that step 14 reads in
                // full.
                LoginResponseHolder.slotB = TerrainLightMap.connection.inBuffer.payload[0] & 255;
            }

            if (GameState.loginStep == 14) {
                // The lobby and world blocks have different layouts. Each field must be read in
                // this exact order, because every read advances position.
                PacketDecoder buffer = TerrainLightMap.connection.inBuffer;

                if (ComponentUtil.pendingActionCount != 2) {
                    if (!TerrainLightMap.connection.stream.canRead(-1, LoginResponseHolder.slotB)) {
                        return;
                    }

                    TerrainLightMap.connection.stream.read(0, buffer.payload, -1, LoginResponseHolder.slotB);
                    buffer.position = 0;
                    IgnoreList.playerRights = buffer.readUnsignedByte(-12);
                    SceneReset.lastIndex = buffer.readUnsignedByte(-11);
                    PlayerFlags.isMember = buffer.readUnsignedByte(-37) == 1;
                    ChatMute.muted = buffer.readUnsignedByte(-71) == 1;
                    ComponentDefinition.flagB = buffer.readUnsignedByte(-75) == 1;
                    NativeHandle3.loginTime = buffer.readLong((byte) 0);
                    // Subtracts the adjusted local time and a value read from the buffer from the
                    // server's login time. The offset is kept for later time conversions.
                    EntryLoader.timeOffset = NativeHandle3.loginTime + -Clock.getAdjustedTime(8) - buffer.readTimeOffset(!retry);
                    int flags = buffer.readUnsignedByte(-111);
                    // Bit 1 (value 2) sets flagD and bit 0 sets zapEnabled, so flags 3 sets both.
                    FlagHolderA.flagD = (flags & 2) != 0;
                    SessionFlags.zapEnabled = (1 & flags) != 0;
                    ClientHolder.clientFlags = buffer.readInt(0);
                    RenderQueue.flagE = buffer.readUnsignedByte(-10) == 1;
                    TaskNode.lastDelay = buffer.readInt(0);
                    ClampFilter.lastMode = buffer.readUnsignedShort(-9274);
                    HitmarkList.hitmarkTotal = buffer.readUnsignedShort(-9274);
                    SessionCounters.pendingIndex = buffer.readUnsignedShort(-9274);
                    DepthBuffer.depthValue = buffer.readInt(0);
                    MoveSpeed.speedRequest = BitTables.connectionFactory.resolveSpeed(5, DepthBuffer.depthValue);
                    RegionStats.regionLevel = buffer.readUnsignedByte(-42);
                    RegionStats.regionCount = buffer.readUnsignedShort(-9274);
                    ComponentDefinition.counterB = buffer.readUnsignedShort(-9274);
                    IntValueDecoder.flagF = buffer.readUnsignedByte(-84) == 1;
                    PlayerEntity p = InterfaceState.localPlayer;
                    String str = buffer.readJAGString(-2291);
                    WidgetLayout.text = str;
                    p.displayName = str;
                    p.plainName = str;
                    ClientState3.rightsLevel = buffer.readUnsignedByte(-60);
                    Model.modelSeed = buffer.readInt(0);
                    PlayerList.flagG = buffer.readUnsignedByte(-67) == 1;
                    StringUtil.worldInfo = new UiFrame();
                    StringUtil.worldInfo.id = buffer.readUnsignedShort(-9274);

                    // ~id equals -65536 only for id 65535, so an all-ones short is stored as -1.
                    if (~StringUtil.worldInfo.id == -65536) {
                        StringUtil.worldInfo.id = -1;
                    }

                    StringUtil.worldInfo.address = buffer.readJAGString(-2291);

                    if (ServerSlotId.currentSlot != ServerAddressSelector.defaultSlot) {
                        // The double minus is addition: id 12 gives ports 40012 and 50012. This
                        // happens only when the current slot differs from the default slot.
                        StringUtil.worldInfo.primaryPort = 40000 - -StringUtil.worldInfo.id;
                        StringUtil.worldInfo.secondaryPort = 50000 - -StringUtil.worldInfo.id;
                    }

                    // ~playerRights > -3 holds only for rights below 2. So the switch needs the
                    // slots to differ, plus either rights below 2 or a session outside the default
                    // slot, plus an available login server.
                    if (ServerAddressSelector.defaultSlot != ModifierUtil.otherSlot && (ScaledSprite2.loginSession.sessionId != ServerAddressSelector.defaultSlot || ~IgnoreList.playerRights > -3) && AltTileGrid.loginServerInfo.isAvailable(111, PacketDecoder.uiFrame)) {
                        WorldSwitcher.switchWorld((byte) 95);
                    }
                } else {
                    if (!TerrainLightMap.connection.stream.canRead(-1, LoginResponseHolder.slotB)) {
                        return;
                    }

                    TerrainLightMap.connection.stream.read(0, buffer.payload, -1, LoginResponseHolder.slotB);
                    buffer.position = 0;
                    IgnoreList.playerRights = buffer.readUnsignedByte(-127);
                    SceneReset.lastIndex = buffer.readUnsignedByte(-75);
                    PlayerFlags.isMember = buffer.readUnsignedByte(-83) == 1;
                    ChatMute.muted = buffer.readUnsignedByte(-35) == 1;
                    ComponentDefinition.flagB = buffer.readUnsignedByte(-73) == 1;
                    ModeFlags.flagH = buffer.readUnsignedByte(-21) == 1;
                    Effect.myPlayerIndex = buffer.readUnsignedShort(-9274);
                    SessionFlags.zapEnabled = buffer.readUnsignedByte(-95) == 1;
                    SceneConfig.randomSeed = buffer.readTriByte(-957401312);
                    LayerFlags.flagI = buffer.readUnsignedByte(-44) == 1;
                    FloatingText.loginMessage = buffer.readString((byte) 125);
                    // The same flag is applied to the resource cache, the item definitions and the
                    // definition loader.
                    ResourceCache5Holder.resourceCache5.setDetailLevel(-117, LayerFlags.flagI);
                    ItemTable.definitions.applyState(LayerFlags.flagI, -1);
                    SceneLocation.definitionLoader.setPaused(-16363, LayerFlags.flagI);
                }

                // Precedence is (member and not flagB) or zapEnabled. Every browser call here
                // swallows its errors, so page scripting never stops the login.
                if (PlayerFlags.isMember && !ComponentDefinition.flagB || SessionFlags.zapEnabled) {
                    try {
                        BrowserBridge.callWindowFunction("zap", -89, Applet2.applet);
                    } catch (Throwable t) {
                        if (GameStateHandler.pending) {
                            try {
                                Applet2.applet.getAppletContext().showDocument(new URL(Applet2.applet.getCodeBase(), "blank.ws"), "tbi");
                            } catch (Exception exception) {
                                ;
                            }
                        }
                    }
                } else {
                    try {
                        BrowserBridge.callWindowFunction("unzap", 114, Applet2.applet);
                    } catch (Throwable t) {
                        ;
                    }
                }

                // The browser is told about the login only when the current slot is the default
                // slot.
                if (ServerSlotId.currentSlot == ServerAddressSelector.defaultSlot) {
                    try {
                        BrowserBridge.callWindowFunction("loggedin", -44, Applet2.applet);
                    } catch (Throwable t) {
                        ;
                    }
                }

                // A lobby login ends here with result 2. A world login goes on to read the first
                // game packet: a three-byte header in step 16, an optional fourth byte in step 17,
                // and the body in step 15.
                if (ComponentUtil.pendingActionCount != 2) {
                    GameState.loginStep = 0;
                    ActionCounterA.showResult(true, 2);
                    DateFormatter.resetSessionState(4);
                    Refresher.refresh(7, true);
                    TerrainLightMap.connection.currentIncomingPacket = null;
                    return;
                }

                GameState.loginStep = 16;
            }

            if (GameState.loginStep == 16) {
                if (!TerrainLightMap.connection.stream.canRead(-1, 3)) {
                    return;
                }

                TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, 3);
                GameState.loginStep = 17;
            }

            if (GameState.loginStep == 17) {
                PacketDecoder buffer = TerrainLightMap.connection.inBuffer;
                buffer.position = 0;

                // When peekIsShort reports a two-byte packet id, one more byte is read into offset
                // 3. That way the id and the two-byte size that follow are all in the buffer.
                if (buffer.peekIsShort(2)) {
                    if (!TerrainLightMap.connection.stream.canRead(-1, 1)) {
                        return;
                    }

                    TerrainLightMap.connection.stream.read(3, buffer.payload, -1, 1);
                }

                TerrainLightMap.connection.currentIncomingPacket = ListStore.getIncomingTable(-116)[buffer.readIncomingPacketId()];
                TerrainLightMap.connection.currentIncomingPacketSize = buffer.readUnsignedShort(-9274);
                GameState.loginStep = 15;
            }

            if (GameState.loginStep == 15) {
                if (!TerrainLightMap.connection.stream.canRead(-1, TerrainLightMap.connection.currentIncomingPacketSize)) {
                    return;
                }

                TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, TerrainLightMap.connection.currentIncomingPacketSize);
                TerrainLightMap.connection.inBuffer.position = 0;
                // psize keeps the body length for the check below, which requires the readers to
                // consume exactly that many bytes.
                int psize = TerrainLightMap.connection.currentIncomingPacketSize;
                GameState.loginStep = 0;
                ActionCounterA.showResult(true, 2);
                Texture3D2.resetGameState(0);
                LocConfig.readLocalPlayer(TerrainLightMap.connection.inBuffer, -126);
                IsaacRandom.regionX = -1;

                // A map-load packet is handled by loadMapRegions; any other first packet goes to
                // readRegion.
                if (MapLoadPackets.mapLoadPacket == TerrainLightMap.connection.currentIncomingPacket) {
                    MapRegionLoader.loadMapRegions(-106);
                } else {
                    Landscape.readRegion(-91);
                }

                if (psize != TerrainLightMap.connection.inBuffer.position) {
                    throw new RuntimeException("lswp pos:" + TerrainLightMap.connection.inBuffer.position + " psize:" + psize);
                }

                TerrainLightMap.connection.currentIncomingPacket = null;
                return;
            }

            if (GameState.loginStep == 19) {
                // The size is read only while the -2 marker is set. Once it is replaced, a later
                // call resumes at the body wait without reading the size again.
                if (TerrainLightMap.connection.currentIncomingPacketSize == -2) {
                    if (!TerrainLightMap.connection.stream.canRead(-1, 2)) {
                        return;
                    }

                    TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, 2);
                    TerrainLightMap.connection.inBuffer.position = 0;
                    TerrainLightMap.connection.currentIncomingPacketSize = TerrainLightMap.connection.inBuffer.readUnsignedShort(-9274);
                }

                if (!TerrainLightMap.connection.stream.canRead(-1, TerrainLightMap.connection.currentIncomingPacketSize)) {
                    return;
                }

                TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, TerrainLightMap.connection.currentIncomingPacketSize);
                TerrainLightMap.connection.inBuffer.position = 0;
                GameState.loginStep = 0;
                int psize = TerrainLightMap.connection.currentIncomingPacketSize;
                ActionCounterA.showResult(!retry, 15);
                WorldReset2.resetWorldState(true);
                LocConfig.readLocalPlayer(TerrainLightMap.connection.inBuffer, -128);

                // The same exact-consumption check as step 15, with its own tag in the message.
                if (TerrainLightMap.connection.inBuffer.position != psize) {
                    throw new RuntimeException("lswpr pos:" + TerrainLightMap.connection.inBuffer.position + " psize:" + psize);
                }

                TerrainLightMap.connection.currentIncomingPacket = null;
                return;
            }
        } catch (IOException e) {
            TerrainLightMap.connection.closeOutput((byte) -115);

            if (InputHandlerBase.retryCount >= 3) {
                GameState.loginStep = 0;
                ActionCounterA.showResult(true, -4);
                ViewState.updateState(-25986);
                return;
            }

            if (ComponentUtil.pendingActionCount == 2) {
                AltTileGrid.loginServerInfo.advanceServer((byte) 111);
            } else {
                ServerTable.lobbyServerInfo.advanceServer((byte) 97);
            }

            GameState.loginStep = 1;
            KeyInputHandler.resetCounter = 0;
            InputHandlerBase.retryCount++;
        }
    }

    /**
     * The reply of the name check (VarStore.sendStringVar) and of the account creation
     * (BoundingBox.sendLoginRequest), driven by repeated calls on the login screen. Each request
     * waits in the queue of its connection, TerrainLightMap.connection, with NativeHandle.counter
     * at 1 and SleepingInputStream.readCount, the calls counted toward the login's first timeout,
     * at 0. The connection opens as the login's does (steps 1 to 3, to the lobby's server), the
     * request goes out, and the server's reply code ends it (step 4) in StatCounter2.statValue,
     * with the counter back at 0. A drop ends it with -4 and a timeout with -5, the login's codes.
     */
    static final void processAccountRequest() {
        // Counter 0 means no request is pending, so the call does nothing.
        if (NativeHandle.counter == 0) {
            return;
        }

        try {
            // The counter goes up before any step runs, so every pending call counts. The 251st
            // call closes the connection and ends with -5.
            if (++SleepingInputStream.readCount > 250) {
                TerrainLightMap.connection.closeOutput((byte) -51);
                NativeHandle.counter = 0;
                StatCounter2.statValue = -5;
                return;
            }

            if (NativeHandle.counter == 1) {
                // This path always uses the lobby server list, and it never rotates or retries.
                // Any failure ends the request.
                TerrainLightMap.connection.request = ServerTable.lobbyServerInfo.beginConnect(BitTables.connectionFactory, (byte) 121);
                NativeHandle.counter = 2;
            }

            if (NativeHandle.counter == 2) {
                // State 2 means the connect failed. The IOException turns it into result -4 in the
                // catch.
                if (TerrainLightMap.connection.request.state == 2) {
                    throw new IOException();
                }

                if (TerrainLightMap.connection.request.state != 1) {
                    return;
                }

                TerrainLightMap.connection.stream = SocketOpener.openConnection((Socket) TerrainLightMap.connection.request.value, 15000, false);
                TerrainLightMap.connection.request = null;
                // The login type goes out ahead of the request, which stays queued until step 3.
                ByteBuffer type = new ByteBuffer(1);
                type.addByte(TypeRegistry.initialType.id, -5608);
                TerrainLightMap.connection.stream.writeBytes(0, 0, type.position, type.payload);
                NativeHandle.counter = 3;
            }

            if (NativeHandle.counter == 3) {
                if (!TerrainLightMap.connection.stream.canRead(-1, 1)) {
                    return;
                }

                TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, 1);
                int responseCode = TerrainLightMap.connection.inBuffer.payload[0] & 255;

                // A nonzero status ends the request with that status as the result, and the queued
                // request is never sent.
                if (responseCode != 0) {
                    NativeHandle.counter = 0;
                    StatCounter2.statValue = responseCode;
                    TerrainLightMap.connection.closeOutput((byte) 127);
                    return;
                }

                // The queued request is flushed only after status 0, so the server sees it after
                // its type byte has been accepted.
                TerrainLightMap.connection.flushOutput(false);
                NativeHandle.counter = 4;
            }

            if (NativeHandle.counter == 4) {
                if (!TerrainLightMap.connection.stream.canRead(-1, 1)) {
                    return;
                }

                TerrainLightMap.connection.stream.read(0, TerrainLightMap.connection.inBuffer.payload, -1, 1);
                NativeHandle.counter = 0;
                // The reply byte becomes the final result and the output is closed; from here on,
                // calls return early because the counter is 0.
                StatCounter2.statValue = TerrainLightMap.connection.inBuffer.payload[0] & 255;
                TerrainLightMap.connection.closeOutput((byte) 127);
            }
        } catch (IOException e) {
            TerrainLightMap.connection.closeOutput((byte) -115);
            NativeHandle.counter = 0;
            StatCounter2.statValue = -4;
        }
    }

    static final void initWorldSlots(int depth, int resetFlag) {
        if (resetFlag != 1) {
            opcodeTable = null;
        }

        // Depths outside 0..2 fall back to 0, so 5 and -1 both become 0.
        if (depth < 0 || depth > 2) {
            depth = 0;
        }

        ComponentFactory.defaultDepth = depth;
        // The pool holds one more slot than depthSizes gives for the chosen depth. The slot cursor
        // and frame counter restart at 0.
        DefinitionCache2.pool = new ComponentAnimator[1 + MovementStepper.depthSizes[ComponentFactory.defaultDepth]];
        SlotCursor.nextSlot = 0;
        Loader.frameCounter = 0;
    }

    static final void sendLoginRequest(String address, int requestId, int variant) {
        try {
            // The address goes in the fourth position, between empty strings, followed by -1 and
            // variant. A RuntimeException is rewrapped with a tag listing the arguments.
            ChatLog.addMessage(requestId, "", "", address, "", -1, variant);
        } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, "wca.H(" + (address != null ? "{...}" : "null") + ',' + requestId + ',' + variant + ')');
        }
    }

    public LoginStateMachine() {
        super(0, true);
    }

    static final OpcodeTable[] getFlagSets(byte mode) {
        // Builds a new array of ten tables on every call, with this class's opcodeTable at index
        // 7. The mode argument is ignored, and any entry may be null, for example after
        // clearLoginCache.
        return new OpcodeTable[]{GlTexture2D.opcodeTable, LongValueTypes.longTable, ScaledSprite.spriteTable, ColorValueTypes.colorTable, PacketDecoder.opcodeTable, SpawnValueTypes.spawnTable, StringValueTypes.stringTable, opcodeTable, ShortValueTypes.shortTable, StateHolder.opcodeTable};
    }
}
