/*
 * Reads a table of per-entry material settings from file 0 of a config archive and serves pixel
 * data for those entries. Each entry is decoded on demand from the model archive into a
 * TextureRenderer, which loadModel first looks up by id in an ObjectCache constructed with 256.
 * The pixel methods pass that renderer the texture archive, this loader and the entry's flipped
 * flag, so an entry needs both a model file and a present material slot. The static methods
 * processPendingQueues and applyRequestState update shared effect and request state.
 */
package unnamed;

final class EntryLoader implements RasterSource {

  static ConstantValue slotType = new ConstantValue(60);
  /**
   * Decoded entries keyed by id, consulted by loadModel before any archive read.
   */
  private ObjectCache cache = new ObjectCache(256);
  /**
   * Read from the config file; it sizes materials and bounds every column loop in the constructor.
   */
  private int entryCount;
  /**
   * One slot per entry, left null where the presence byte was not 1.
   */
  private MaterialSettings[] materials;
  private Archive textureArchive;
  static SoundSynthesizer2 soundSynth;
  private Archive modelArchive;
  static long timeOffset;

  /**
   * Returns true for counts of at most two; otherwise loads the entry and checks it
   * against the texture archive.
   */
  @Override
  public final boolean isSupported(int index, int count) {
    // Counts of two or less, including negatives, return true without decoding. Larger counts need
    // a decoded entry whose checkConditions passes, so a missing model file gives false.
    if (count <= 2) return true;
    TextureRenderer loaded = loadModel(index, -8703);
    if (loaded != null && loaded.checkConditions(this.textureArchive, this, 0)) return true;
    return false;
  }


  static final void processPendingQueues(int guard) {
    // Finished effects are released and the rest are marked dirty. An unfinished effect is also
    // removed when startTime and slot are non-negative, baseMode is past startTime and slot is
    // below MapHeight.height. For example, startTime 10, slot 3, baseMode 11 and height 4 removes
    // it.
    for (Effect effect = (Effect) ConfigEntry.effectList.getFirst(-1001); effect != null; effect = (Effect) ConfigEntry.effectList.next(75)) {
      if (effect.finished) effect.release(false);
      else {
        effect.dirty = true;
        if (effect.startTime >= 0 && effect.slot >= 0 && AsyncArchiveLoader.baseMode > effect.startTime && effect.slot < MapHeight.height)
          BaseNode.removeNode(effect, (byte) 127);
      }
    }
    if (guard >= -94) timeOffset = 68L;
    // The second list gets the same release-or-mark pass, but without the removal test.
    for (Effect effect = (Effect) EffectListB.effectList.getFirst(-1001); effect != null; effect = (Effect) EffectListB.effectList.next(123)) {
      if (effect.finished) effect.release(false);
      else effect.dirty = true;
    }
  }


  @Override
  public final int getCapacity(int guard) {
    // Only guards of -41 or less return the real entry count.
    if (guard > -41) return -27;
    return this.entryCount;
  }


  /**
   * Returns the float pixel data of the given entry.
   *
   * @param pass the entry index
   */
  @Override
  public final float[] createFloatArray(int offset, int length, boolean reverse, boolean flag, float scale,
                                        int pass) {
    if (!reverse) computeIndices(-0.2502615F, -34, true, 111, 118, 64);
    // The result of loadModel and materials[pass] are dereferenced directly, so pass must name an
    // entry with a model file and a present slot.
    return loadModel(pass, -8703).getFloatPixels(this, this.textureArchive, -84, this.materials[pass].flipped, length, offset);
  }


  /**
   * Returns the ARGB pixel data of the given entry.
   *
   * @param offset the entry index
   */
  @Override
  public final int[] computeOffsets(float scale, int index, int offset, boolean flag, int length, int pass) {
    if (pass != 1667) this.modelArchive = null;

    // The same precondition holds: offset selects both the decoded entry and the material slot
    // whose flipped flag is passed on.
    return loadModel(offset, -8703).getArgbPixels(
      this, length, false, this.materials[offset].flipped, this.textureArchive, flag, index, scale);
  }


  /**
   * Returns the ARGB pixel data of the given entry.
   *
   * @param index the entry index
   */
  @Override
  public final int[] computeIndices(float scale, int index, boolean flag, int offset, int length, int pass) {
    if (pass <= 91) this.entryCount = -89;

    return loadModel(index, -8703).getArgbPixelsReversed(offset, length, this, this.textureArchive, scale, 0, this.materials[index].flipped);
  }


  /**
   * With a positive count, the request parameters go into shared statics, any pending request is
   * cleared and a fade step is set. Otherwise the request is handed straight to
   * ShadowMapBuilder.dispatchRequest with 16. The count > 0 test also keeps the division below
   * from dividing by zero.
   */
  static final void applyRequestState(int poolCount, int chatSeed, Archive archive, byte guard, int count, int index, boolean flag) {
    try {
      if (count > 0) {
        LoginHandler.chatSeed = chatSeed;
        NativeHandle3.archive = archive;
        AppletLauncher.enabled = flag;
        LoadState.value = 1;
        ObjectCache2.poolCount = poolCount;
        ClientState.pendingRequest = null;
        PendingIndex.index = index;
        // The playing track fades out over count cycles: its volume over count a cycle, at least
        // 1; for example volume 5 over 10 gives 0, raised to 1.
        SoundEffect2.sequenceCounter = FallbackRenderer.inputHandler.getCount(0) / count;
        if (SoundEffect2.sequenceCounter < 1) SoundEffect2.sequenceCounter = 1;
      } else ShadowMapBuilder.dispatchRequest(archive, chatSeed, 16, flag, poolCount, index);

      if (guard < 40) timeOffset = 38L;
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "ria.C(" + poolCount + ',' + chatSeed + ',' + (archive != null ? "{...}" : "null") + ',' + guard + ','
        + count + ',' + index + ',' + flag + ')');
    }
  }


  public static void releaseStatics(int guard) {
    soundSynth = null;
    if (guard != 1) processPendingQueues(-45);
    slotType = null;
  }


  @Override
  public final MaterialSettings getSlot(int slot, int guard) {
    if (guard != 26769) this.entryCount = 16;
    return this.materials[slot];
  }


  /**
   * On a cache miss, reads the file, decodes it and stores it under id. Null is returned only when
   * the archive has no data, and that null is not cached, so a later call reads again.
   */
  private final TextureRenderer loadModel(int id, int guard) {
    SceneNode cached = this.cache.remove(id, (byte) 122);
    if (cached != null) return (TextureRenderer) cached;

    byte[] data = this.modelArchive.getFile(id, guard ^ 0x21ff);
    if (data == null) return null;

    TextureRenderer entry = new TextureRenderer(new ByteBuffer(data));
    this.cache.store(id, 0, entry);
    if (guard != -8703) slotType = null;

    return entry;
  }


  /**
   * Each property is a separate pass over all entries, but bytes are read only for present
   * entries. The layout is therefore: the count, one presence byte per entry, then one column per
   * property covering present entries only. For example, count 3 with presence bytes 1, 0, 1 makes
   * every later column two values long.
   */
  EntryLoader(Archive config, Archive modelArchive, Archive textureArchive) {
    try {
      this.textureArchive = textureArchive;
      this.modelArchive = modelArchive;
      ByteBuffer buffer = new ByteBuffer(config.getFile(0, 0, -23812));
      this.entryCount = buffer.readUnsignedShort(-9274);
      this.materials = new MaterialSettings[this.entryCount];

      for (int i = 0; this.entryCount > i; i++) {
        // Any presence value other than 1 leaves the slot null, and that entry is skipped in every
        // later column.
        if (buffer.readUnsignedByte(-69) == 1) this.materials[i] = new MaterialSettings();
      }

      for (int i = 0; i < this.entryCount; i++) {
        // noTexture is true when its byte is 0, unlike the flag columns below, which test for 1.
        if (this.materials[i] != null) this.materials[i].noTexture = buffer.readUnsignedByte(-78) == 0;
      }

      for (int i = 0; i < this.entryCount; i++) {
        if (this.materials[i] != null) this.materials[i].fixedSize = buffer.readUnsignedByte(-40) == 1;
      }

      for (int i = 0; this.entryCount > i; i++) {
        if (this.materials[i] != null) this.materials[i].hidden = buffer.readUnsignedByte(-14) == 1;
      }

      for (int i = 0; this.entryCount > i; i++) {
        if (this.materials[i] != null) this.materials[i].repeatS = buffer.readByte((byte) -96);
      }

      for (int i = 0; i < this.entryCount; i++) {
        if (this.materials[i] != null) this.materials[i].repeatT = buffer.readByte((byte) -123);
      }

      for (int i = 0; i < this.entryCount; i++) {
        if (this.materials[i] != null) this.materials[i].speedU = buffer.readByte((byte) -75);
      }

      for (int i = 0; this.entryCount > i; i++) {
        if (this.materials[i] != null) this.materials[i].speedV = buffer.readByte((byte) -126);
      }

      for (int i = 0; i < this.entryCount; i++) {
        // The unsigned short is narrowed to short, so values from 32768 up turn negative; 40000
        // becomes -25536.
        if (this.materials[i] != null) this.materials[i].averageColour = (short) buffer.readUnsignedShort(-9274);
      }

      for (int i = 0; this.entryCount > i; i++) {
        if (this.materials[i] != null) this.materials[i].glowLevel = buffer.readByte((byte) -80);
      }

      for (int i = 0; this.entryCount > i; i++) {
        if (this.materials[i] != null) this.materials[i].blendAlpha = buffer.readByte((byte) -59);
      }

      for (int i = 0; i < this.entryCount; i++) {
        if (this.materials[i] != null) this.materials[i].alphaBlended = buffer.readUnsignedByte(-101) == 1;
      }

      for (int i = 0; i < this.entryCount; i++) {
        if (this.materials[i] != null) this.materials[i].flipped = buffer.readUnsignedByte(-17) == 1;
      }

      for (int i = 0; i < this.entryCount; i++) {
        if (this.materials[i] != null) this.materials[i].type = buffer.readByte((byte) -107);
      }

      for (int i = 0; i < this.entryCount; i++) {
        if (this.materials[i] != null) this.materials[i].alphaMasked = buffer.readUnsignedByte(-126) == 1;
      }

      for (int i = 0; this.entryCount > i; i++) {
        if (this.materials[i] != null) this.materials[i].highPrecision = buffer.readUnsignedByte(-13) == 1;
      }

      for (int i = 0; i < this.entryCount; i++) {
        if (this.materials[i] != null) this.materials[i].mipmap = buffer.readUnsignedByte(-95) == 1;
      }

      for (int i = 0; i < this.entryCount; i++) {
        if (this.materials[i] != null) this.materials[i].tintAmount = buffer.readUnsignedByte(-75);
      }

      for (int i = 0; this.entryCount > i; i++) {
        // priority is the only four-byte column; the order of columns must match the file exactly,
        // or every later value shifts.
        if (this.materials[i] != null) this.materials[i].priority = buffer.readInt(0);
      }

      for (int i = 0; i < this.entryCount; i++) {
        if (this.materials[i] != null) this.materials[i].animationSpeed = buffer.readUnsignedByte(-55);
      }
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "ria.<init>(" + (config != null ? "{...}" : "null") + ',' + (modelArchive != null ? "{...}" : "null")
        + ',' + (textureArchive != null ? "{...}" : "null") + ')');
    }
  }
}
