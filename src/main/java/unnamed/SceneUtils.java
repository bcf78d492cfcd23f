/*
 * Static helpers for the scene and login flow. They reset the login state for a reconnect, build
 * one LocationRenderer per group id, test a tile against two map flag checks, and test a value for
 * 0 or 2.
 */
package unnamed;

abstract class SceneUtils {


  static final void resetScene(boolean flag) {
    SettingsCache.lastIndex = -1;
    TerrainLightMap.connection = ClientConnection.loginConnection;
    ComponentUtil.pendingActionCount = 1;
    // The username's emptiness is passed as its own flag, alongside an empty second credential.
    PlayerMovementBase.setLoginCredentials(CharDecoder.username, "", CharDecoder.username.equals(""), flag, (byte) 64);
  }


  static final void buildKitModels(byte guard, RenderContext3 renderer) {
    try {
      // The array is always sized to groupIds but filled only when guard is below -101; otherwise
      // every slot stays null.
      SizedEntry.locationRenderers = new LocationRenderer[ResourceCache.groupIds.length];

      if (guard < -101) {
        for (int i = 0; ResourceCache.groupIds.length > i; i++) {
          int id = ResourceCache.groupIds[i];
          FontData data = SoundSettings.loadSoundData((byte) -59, id, RenderTarget.archive);
          FontRenderer layer = renderer.createLayer(data, IndexedSprite.loadSpriteArray(TimeUtil.spriteArchive, id), true);
          SizedEntry.locationRenderers[i] = new LocationRenderer(layer, data);
        }
      }
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e,
        "vd.E(" + guard + ',' + (renderer != null ? "{...}" : "null") + ')');
    }
  }


  static final boolean checkBoundary(boolean recurse, int x, int y) {
    if (recurse) checkBoundary(true, 30, -92);

    // Non-short-circuit & evaluates both checks even when the first is false.
    return MapDataLoader.hasFlagBits((byte) 60, x, y) & ModelData2.checkFlag(x, 3667, y);
  }


  static final boolean isZero(byte guard, int value) {
    // ~value == -3 holds only for value 2, so this returns true exactly for 0 and 2.
    if (value == 0 || ~value == -3) return true;
    return false;
  }


  public SceneUtils() {
  }
}
