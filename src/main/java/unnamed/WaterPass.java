/*
 * Configures a Direct3D water pass. The constructor loads the transparent_water vertex shader only
 * when an archive is given, the texture set is supported and the device's shader version is high
 * enough; without the shader, every constant upload is skipped. setEnabled binds samplers, turns
 * culling off, binds the shader, and uploads matrices and fog in a fixed order. handleEvent
 * selects the animation frame, and setActive unbinds the shader and restores samplers and culling.
 */
package unnamed;

import jagdx.IDirect3DDevice;
import jagdx.IDirect3DVertexShader;

final class WaterPass extends ComponentBase {

   /**
    * Scratch buffer shared by every instance; each upload fills it just before sending it.
    */
   private static float[]  matrixBuffer = new float[16];
   private Direct3DRenderer renderer;
   /** The renderer as the base state calls see it; the same object as renderer. */
   private final RenderContext toolkit;
   private D3dTextureSet waterSource;
   private IDirect3DVertexShader vertexShader;


   @Override
   final void applyUpdate(int first, int second, GroundObject target) {}

   @Override
   final void onUpdate(boolean refresh) {
      if(null != this.vertexShader) {
         IDirect3DDevice device = this.renderer.device;
         if(toolkit.fogMode > 0) {
            float far = toolkit.XA();
            float near = toolkit.i();
            // min sits 512 below near, so the second value is 1/512. For example, near 3000 and
            // far 4000 send (2488, 1/512, 3000, 0.001) to constant 10.
            float min = near - 512.0F;
            device.a(10, min, 1.0F / (near - min), near, 1.0F / (far - near));
         } else {
            device.a(10, 0.0F, 0.0F, 0.0F, 0.0F);
         }

         toolkit.setTextureEnvColor(3008, toolkit.getFogColor(10));
      }

      if(refresh) {
         this.checkReady((byte)18);
      }
   }

   @Override
   final void refreshState(byte guard) {
      if(this.vertexShader != null) {
         this.renderer.device.a(4, toolkit.copyMatrix(matrixBuffer, false));
      }

      if(guard > -118) {
         this.resetIfNeeded(-34);
      }
   }

   @Override
   final void handleEvent(int eventType, int eventValue, byte direction) {
      IDirect3DDevice device = this.renderer.device;
      // A direction above -10 runs the full setEnabled setup before the frame is picked.
      if(direction > -10) {
         this.setEnabled(false, -84);
      }

      // Without a volume texture, pick one of 16 frames over a 4000 ms cycle.
      if(!this.waterSource.volumetric) {
         int seq = 16 * (toolkit.clock % 4000) / 4000;
         toolkit.bindProgram(this.waterSource.frames[seq], (byte)93);
         device.a(11, 0.0F, 0.0F, 0.0F, 0.0F);
      } else {
         // A volume texture gets the phase instead of a frame: clock 10250 gives 2250 / 4000 =
         // 0.5625 in constant 11, where the frame path would pick 16 * 2250 / 4000 = 9.
         float seq1 = (float)(toolkit.clock % 4000) / 4000.0F;
         toolkit.bindProgram(this.waterSource.volumeTexture, (byte)115);
         device.a(11, seq1, 0.0F, 0.0F, 0.0F);
      }
   }

   @Override
   final void checkReady(byte guard) {
      if(guard != -57) {
         this.updateLayout(false, 87);
      }

      if(null != this.vertexShader) {
         IDirect3DDevice device = this.renderer.device;
         // With setEnabled's guard of -57, guard ^ 0xffffffc6 is 1. Eight values are quartered and
         // sent as two four-float constants starting at register 8.
         toolkit.getTransform(false).toFloatArray(matrixBuffer, guard ^ 0xffffffc6);
         matrixBuffer[4] *= 0.25F;
         matrixBuffer[5] *= 0.25F;
         matrixBuffer[7] *= 0.25F;
         matrixBuffer[6] *= 0.25F;
         matrixBuffer[3] *= 0.25F;
         matrixBuffer[2] *= 0.25F;
         matrixBuffer[1] *= 0.25F;
         matrixBuffer[0] *= 0.25F;
         device.SetVertexShaderConstantF(8, matrixBuffer, 2);
      }
   }

   @Override
   final void resetIfNeeded(int guard) {
      if(null != this.vertexShader) {
         this.renderer.device.a(0, this.renderer.getMatrix(0).toColumnMajorArray(matrixBuffer, -23397));
      }

      if(guard != 29637) {
         this.renderer = null;
      }

   }

   WaterPass(Direct3DRenderer renderer, Archive archive, D3dTextureSet waterSource) {
      super(renderer);
      this.renderer = renderer;
      this.toolkit = renderer;
      this.waterSource = waterSource;
      // The low 16 bits of the shader version must be at least 257. If any test fails,
      // vertexShader stays null and isReady returns false.
      if(null != archive && this.waterSource.isSupported(-113) && (65535 & this.renderer.caps.VertexShaderVersion) >= 257) {
         this.vertexShader = this.renderer.device.b(archive.getFile("dx", "transparent_water", (byte)-58));
      } else {
         this.vertexShader = null;
      }

   }

   @Override
   final boolean isReady(int guard) {
      if(guard != -65536) {
         this.vertexShader = null;
      }

      return null != this.vertexShader;
   }

   @Override
   final void setActive(int guard) {
      this.renderer.setVertexShader((byte)57, (IDirect3DVertexShader)null);
      if(guard != 9198) {
         this.updateLayout(false, -122);
      }

      toolkit.setSampler(ModelCache2.blendSource, 0, (byte)-41);
      toolkit.setSampler(MaskImpl.combineSource, 1, (byte)22);
      toolkit.setSampler(PlayerList.combineSource, 2, (byte)99);
      toolkit.setCulling((byte) 24, true);
   }

   @Override
   final void resetState(boolean flag) {
      if(flag && this.vertexShader != null) {
         this.renderer.device.a(0, this.renderer.getMatrix(0).toColumnMajorArray(matrixBuffer, -23397));
      }

   }

   @Override
   final void setEnabled(boolean flag, int guard) {
      toolkit.setSampler(ModelCache2.blendSource, 0, (byte)12);
      toolkit.setSampler(PlayerList.combineSource, 1, (byte)101);
      toolkit.setColorOperand(true, 0, false, MaskImpl.combineSource, 2);
      // Face culling is off while the water draws; setActive turns it on again (not in the code: chosen).
      toolkit.setCulling((byte) 124, false);
      // The guards passed below keep renderer and vertexShader set and stop the steps from calling
      // each other, so the constants go out in the order 0, 8, 4 and then fog at 10.
      this.renderer.setVertexShader((byte)61, this.vertexShader);
      this.resetIfNeeded(29637);
      this.checkReady((byte)-57);
      this.refreshState((byte)-127);
      this.onUpdate(false);
   }

   @Override
   final void updateLayout(boolean flag, int guard) {
      if(guard != -12856) {
         this.vertexShader = null;
      }

      // Guard -12856 makes guard ^ 0xffffccc8 equal 256; any other guard first clears the shader.
      toolkit.setCombineModes(guard ^ 0xffffccc8, ArrayAllocator.modeD, BlendThree.modeC);
   }
}
