/*
 * Applies one clan member's changes and also drives area sound effects. readAttribute decodes a
 * member index, rank, world id and display name from a ByteBuffer into fields, and applyUpdate
 * later copies them into that slot of a Clan's members, so the two must run in that order on the
 * same object. The static updateSoundEffect measures a listener's distance to a SceneEntity2's
 * area, then sets the volume and stereo pan of its looping sound and its timed one-shot sounds,
 * starting or stopping them through the shared sound mixer. clearNpcSound stops and unlinks the
 * entity tied to one NPC.
 */
package unnamed;

final class ClanMemberUpdate extends AbstractRenderer {

  /**
   * soundState and updateState are written in this class only when a guard argument differs from
   * its expected value.
   */
  static int soundState;
  static int updateState;
  /** The map data loaded for each region file, in the order of the file id lists. */
  static byte[][] landData;
  /** Camera focus z, eased toward the target like LoginStateMachine.latestWorldId for x. */
  static int flags;
  /** Camera pitch; sent, with CameraAngleHolder.yaw, shifted right by 3. */
  static float zoomFloat;
  static float scaleFactor = 1024.0F;
  private String displayName;
  private int worldId;
  private byte rank;
  /**
   * Index into Clan.members that applyUpdate writes; it is -1 until readAttribute has run.
   */
  private int memberIndex;


  ClanMemberUpdate() {
    this.memberIndex = -1;
  }

  /**
   * Walks SceneryLoader.nodes from the start and acts only on the first entity whose npc is this
   * one: it stops and drops that entity's looping sound, then unlinks it. When none matches, a
   * guard below 59 sets soundState to 89, and otherwise nothing changes.
   */
  static final void clearNpcSound(int guard, NpcActor npc) {
    try {
      SceneEntity2 entity = (SceneEntity2) SceneryLoader.nodes.getFirst(-1001);

      while (true) {
        if (entity != null) {
          if (entity.npc != npc) {
            entity = (SceneEntity2) SceneryLoader.nodes.next((byte) 124);
            continue;
          }

          if (entity.sound != null) {
            LineCollectorFactory.soundMixer.stopSound(entity.sound);
            entity.sound = null;
          }

          entity.unlink(false);
          return;
        }

        if (guard >= 59) {
          return;
        }

        soundState = 89;
        return;
      }
    } catch (RuntimeException exception) {
      throw ExceptionWrapper.wrap(exception, "hia.G(" + guard + ',' + (npc != null ? "{...}" : "null") + ')');
    }
  }

  /**
   * Does nothing when enabled is false. Opcodes other than 0 and 255 are skipped without reading
   * any further bytes, so the block stays aligned only if such opcodes carry no payload. Each
   * opcode 0 overwrites both counters, so the last one wins.
   */
  static final void readCounters(ByteBuffer buffer, boolean enabled) {
    try {
      // Opcode 0 carries two values, opcode 255 ends the block.
      reading:
      if (enabled) {
        while (true) {
          int opcode = buffer.readUnsignedByte(-122);
          if (opcode != 0) {
            if (opcode != 255) {
              continue;
            }
            break reading;
          }

          OverlayEntry.sharedCounterB = buffer.readUnsignedShort(-9274);
          ModelBatch.instanceCount = buffer.readUnsignedShort(-9274);
        }
      }

    } catch (RuntimeException exception) {
      throw ExceptionWrapper.wrap(exception, "hia.D(" + (buffer != null ? "{...}" : "null") + ',' + enabled
                                          + ')');
    }
  }

  static int bitAnd(int value, int mask) {
    return value & mask;
  }

  /**
   * With keep true the region map data stays in place.
   */
  public static void clearCache(boolean keep) {
    if (!keep) {
      landData = (byte[][]) null;
    }

  }

  /**
   * Runs only for entities that have a looping sound id or a list of one-shot ids. The listener is
   * at localX and localY; the entity's area spans stepZ to extraValue on x and stepY to stepX on
   * y.
   */
  static final void updateSoundEffect(int defaultPan, int level, int localY, int ticks, SceneEntity2 entity, int localX) {
    try {
      if ((entity.animationId != -1) | (entity.animationIds != null)) {
        int distance = 0;
        // Full volume is the setting scaled by the entity's own level out of 256; for example,
        // setting 255 and baseRotation 128 give 127.
        int fullVolume = ClientHolder.settings.clampD.getValue((byte) -80) * entity.baseRotation >> 8;
        // Distance is the Manhattan gap from the listener to the area and is 0 inside it; for
        // example, localX 10 past extraValue and localY 5 below stepY give 15.
        if (localX <= entity.extraValue) {
          if (entity.stepZ > localX) {
            distance += -localX + entity.stepZ;
          }
        } else {
          distance += localX - entity.extraValue;
        }

        if (localY <= entity.stepX) {
          if (entity.stepY > localY) {
            distance += -localY + entity.stepY;
          }
        } else {
          distance += -entity.stepX + localY;
        }

        // A sound is heard only when the entity has a range, the listener is within that range
        // plus 256, the setting is not zero and sizeY equals level; otherwise both sounds are
        // stopped below.
        if (entity.yawRate != 0 && entity.yawRate >= distance - 256
            && ClientHolder.settings.clampD.getValue((byte) -80) != 0 && entity.sizeY == level) {
          // The first 256 units beyond the area play at full volume.
          distance -= 256;
          if (distance < 0) {
            distance = 0;
          }

          // Volume falls linearly from heightOffset to the edge of the range. For example, yawRate
          // 1024, heightOffset 256, fullVolume 200 and distance 640 give fadeRange 768,
          // fadeDistance 384 and volume 100. When heightOffset exceeds yawRate, the fade spans the
          // whole range instead.
          int fadeRange = entity.yawRate - entity.heightOffset;
          if (fadeRange < 0) {
            fadeRange = entity.yawRate;
          }

          int volume = fullVolume;
          int fadeDistance = distance - entity.heightOffset;
          if (fadeDistance > 0 && fadeRange > 0) {
            volume = (fadeRange - fadeDistance) * fullVolume / fadeRange;
          }

          InterfaceState.localPlayer.getOffset(26882);
          // The pan stays defaultPan when the listener is exactly at the area's centre, where
          // there is no direction.
          int pan = defaultPan;
          int deltaX = (entity.stepZ + entity.extraValue) / 2 - localX;
          int deltaY = (entity.stepY + entity.stepX) / 2 - localY;
          if (deltaX != 0 || deltaY != 0) {
            // Direction of the source relative to the camera, turned into a stereo pan.
            int angle = -4096 + -ClientConnection.cameraYaw - (int) (Math.atan2(deltaX, deltaY) * 2607.5945876176133D) & 16383;
            // The atan2 result in radians, times 16384 over 2π, becomes units of a 16384-unit
            // circle. The mask keeps 0 to 16383, and values past 8192 are mirrored, so front and
            // back both map into 0 to 8192.
            if (angle > 8192) {
              angle = 16384 - angle;
            }

            // Spread widens from 8192 at distance 0 to 16384 at 4096 and beyond, for example 12288
            // at 2048. The pan is centred on 8192 across that width, so with spread 8192 the
            // angles 0, 4096 and 8192 give pans of 4096, 8192 and 12288.
            int spread;
            if (distance > 0) {
              if (distance < 4096) {
                spread = 8192 - -(distance * 8192 / 4096);
              } else {
                spread = 16384;
              }
            } else {
              spread = 8192;
            }

            pan = (16384 - spread >> 1) + spread * angle / 8192;
          }

          // An existing looping sound is only retuned; a new one is started only when animationId
          // is non-negative.
          if (entity.sound != null) {
            entity.sound.setVolume(volume);
            entity.sound.setPan(pan);
          } else if (entity.animationId >= 0) {
            // The rate is fixed at 256 when both scales are 256 and is otherwise drawn between
            // scaleX and scaleY.
            int rate = entity.scaleX == 256 && entity.scaleY == 256 ? 256 : ScaleUtil.randomBetween(entity.scaleX, -55, entity.scaleY);
            // With flipped false the sound comes from a ClipMap in ConnectionState.archive.
            // Otherwise a Vorbis file from StateHolder.archive is decoded with 22050, and its
            // loader and sample are kept on the entity. If either is not yet available, a later
            // update tries again.
            if (!entity.flipped) {
              ClipMap clip = ClipMap.load(ConnectionState.archive, entity.animationId, 0);
              if (clip != null) {
                AnimationRef stream = AnimationRef.create(clip.decode().transferState(GraphicsResource.reader), rate, volume << 6, pan);
                stream.setLoops(-1);
                LineCollectorFactory.soundMixer.addSound(stream);
                entity.sound = stream;
              }
            } else {
              if (entity.soundLoader == null) {
                entity.soundLoader = VorbisDecoder.loadFromArchiveIndexed(StateHolder.archive, entity.animationId);
              }

              if (entity.soundLoader != null) {
                if (entity.soundSample == null) {
                  entity.soundSample = entity.soundLoader.decodePcm(new int[]{22050});
                }

                if (entity.soundSample != null) {
                  AnimationRef stream = AnimationRef.create(entity.soundSample, rate, volume << 6, pan);
                  stream.setLoops(-1);
                  LineCollectorFactory.soundMixer.addSound(stream);
                  entity.sound = stream;
                }
              }
            }
          }

          // One-shot sounds use sizeX as a countdown in ticks, and it runs only while none is
          // playing. At zero or below, a random id from animationIds plays once, and the countdown
          // restarts at a random value from modelHeight toward overrideCount.
          if (entity.randomSound == null) {
            if (entity.animationIds != null) {
              entity.sizeX -= ticks;
              if ((entity.sizeX <= 0)) {
                int rate = entity.scaleX == 256 && entity.scaleY == 256
                        ? 256 : entity.scaleY + (int) ((double) (entity.scaleX - entity.scaleY) * Math.random());
                // With shadowed set, the id is picked once and its Vorbis loader is kept until
                // that sound finishes, so a failed load retries the same id; otherwise a fresh id
                // is picked on each attempt.
                if (entity.shadowed) {
                  if (entity.randomSoundLoader == null) {
                    int index = (int) ((double) entity.animationIds.length * Math.random());
                    entity.randomSoundLoader = VorbisDecoder.loadFromArchiveIndexed(StateHolder.archive, entity.animationIds[index]);
                  }

                  if (entity.randomSoundLoader != null) {
                    if (entity.randomSoundSample == null) {
                      entity.randomSoundSample = entity.randomSoundLoader.decodePcm(new int[]{22050});
                    }

                    if (entity.randomSoundSample != null) {
                      AnimationRef stream = AnimationRef.create(entity.randomSoundSample, rate, volume << 6, pan);
                      stream.setLoops(0);
                      LineCollectorFactory.soundMixer.addSound(stream);
                      entity.randomSound = stream;
                      entity.sizeX = entity.modelHeight
                              + (int) (Math.random() * (double) (entity.overrideCount - entity.modelHeight));
                    }
                  }
                } else {
                  int index = (int) ((double) entity.animationIds.length * Math.random());
                  ClipMap clip = ClipMap.load(ConnectionState.archive, entity.animationIds[index], 0);
                  if (clip != null) {
                    AnimationRef stream = AnimationRef.create(clip.decode().transferState(GraphicsResource.reader), rate, volume << 6, pan);
                    stream.setLoops(0);
                    LineCollectorFactory.soundMixer.addSound(stream);
                    entity.randomSound = stream;
                    entity.sizeX = entity.modelHeight
                            + (int) (Math.random() * (double) (-entity.modelHeight + entity.overrideCount));
                  }
                }
              }
            }
          } else {
            entity.randomSound.setVolume(volume);
            entity.randomSound.setPan(pan);
            // Once the one-shot has finished, its cached loader and sample are dropped so that the
            // next one can pick a new id.
            if (!entity.randomSound.isPlaying(-73)) {
              entity.randomSoundLoader = null;
              entity.randomSound = null;
              entity.randomSoundSample = null;
            }
          }
        } else {
          // Out of range, both sounds are stopped and their cached loaders and samples are
          // released, so coming back into range loads them again.
          if (entity.sound != null) {
            LineCollectorFactory.soundMixer.stopSound(entity.sound);
            entity.soundSample = null;
            entity.sound = null;
            entity.soundLoader = null;
          }

          if (entity.randomSound != null) {
            LineCollectorFactory.soundMixer.stopSound(entity.randomSound);
            entity.randomSoundLoader = null;
            entity.randomSound = null;
            entity.randomSoundSample = null;
          }
        }

      }
    } catch (RuntimeException exception) {
      throw ExceptionWrapper.wrap(exception, "hia.A(" + defaultPan + ',' + level + ',' + localY + ','
                                          + ticks + ',' + (entity != null ? "{...}" : "null") + ',' + localX + ')');
    }
  }

  @Override
  final void readAttribute(int guard, ByteBuffer buffer) {
    try {
      this.memberIndex = buffer.readUnsignedShort(-9274);
      this.rank = buffer.readByte((byte) -55);
      this.worldId = buffer.readUnsignedShort(-9274);
      if (guard != -2) {
        updateState = 27;
      }

      buffer.readLong((byte) 0);
      this.displayName = buffer.readString((byte) 120);
    } catch (RuntimeException exception) {
      throw ExceptionWrapper.wrap(exception, "hia.B(" + guard + ',' + (buffer != null ? "{...}" : "null") + ')');
    }
  }

  @Override
  final void applyUpdate(Clan clan, byte guard) {
    try {
      if (guard != 80) {
        updateState = 102;
      }

      ClanMember member = clan.members[this.memberIndex];
      member.worldId = this.worldId;
      member.rank = this.rank;
      member.displayName = this.displayName;
    } catch (RuntimeException exception) {
      throw ExceptionWrapper.wrap(exception, "hia.C(" + (clan != null ? "{...}" : "null") + ',' + guard
                                          + ')');
    }
  }
}
