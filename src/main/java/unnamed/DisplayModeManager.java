/*
 * Drives exclusive full-screen mode on one GraphicsDevice. The constructor picks a device that
 * supports full screen. enterFullScreen saves the current mode and switches the frame and display.
 * restoreDisplay needs that saved mode to switch back, then leaves full screen. listDisplayModes
 * flattens the available modes into ints.
 */
package unnamed;

import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;

public final class DisplayModeManager {

    private DisplayMode savedDisplayMode;
    private GraphicsDevice device;

    /**
     * setUndecorated throws IllegalComponentStateException on a displayable frame, so the frame
     * must not have been shown yet.
     */
    public final void enterFullScreen(Frame frame, int w, int h, int bpp, int rate) {
        savedDisplayMode = device.getDisplayMode();
        if (savedDisplayMode == null) {
            throw new NullPointerException();
        }
        frame.setUndecorated(true);
        frame.enableInputMethods(false);
        applyFullScreenWindow(true, frame);
        // A rate of 0 means pick one: among modes matching w, h and bpp, take the refresh rate
        // closest to the current one, with ties keeping the earlier mode. Example: current rate 60
        // and matching rates 75, 59, 85 give 75, then 59, since 1 < 15, and 85 loses at 25 > 1. No
        // match falls back to the current rate.
        if (rate == 0) {
            int currentRefreshRate = savedDisplayMode.getRefreshRate();
            DisplayMode[] displayModes = this.device.getDisplayModes();
            boolean hasMatch = false;
            for (int i = 0; displayModes.length > i; i++) {
                if (w == displayModes[i].getWidth() && h == displayModes[i].getHeight()
                        && displayModes[i].getBitDepth() == bpp) {
                    int iRate = displayModes[i].getRefreshRate();
                    if (!hasMatch || Math.abs(iRate - currentRefreshRate) < Math.abs(rate - currentRefreshRate))
                    {
                        hasMatch = true;
                        rate = iRate;
                    }
                }
            }
            if (!hasMatch) {
                rate = currentRefreshRate;
            }
        }
        this.device.setDisplayMode(new DisplayMode(w, h, bpp, rate));
    }

    public final void restoreDisplay() {
        if (savedDisplayMode != null) {
            this.device.setDisplayMode(savedDisplayMode);
            // Throws if the device did not switch back. savedDisplayMode then stays set and full
            // screen is not left, so a later call can retry.
            if (!device.getDisplayMode().equals(savedDisplayMode)) {
                throw new RuntimeException("Did not return to correct resolution!");
            }
            savedDisplayMode = null;
        }
        applyFullScreenWindow(true, null);
    }

    /**
     * On the Win32 device class, it clears the private valid field while setFullScreenWindow runs.
     * It sets it back to true on success and on a RuntimeException. Where the class or field is
     * missing, the exception is swallowed and only the plain call happens. A null frame leaves
     * full screen.
     */
    private final void applyFullScreenWindow(boolean force, Frame frame) {
        boolean reenableValid = false;
        try {
            Field validField = Class.forName("sun.awt.Win32GraphicsDevice").getDeclaredField("valid");
            validField.setAccessible(force);
            if ((Boolean) validField.get(this.device)) {
                validField.set(this.device, Boolean.FALSE);
                reenableValid = true;
            }
        } catch (Throwable ignored) {
        }
        try {
            this.device.setFullScreenWindow(frame);
            if (reenableValid) {
                try {
                    Field validField = Class.forName("sun.awt.Win32GraphicsDevice").getDeclaredField("valid");
                    validField.setAccessible(force);
                    validField.set(this.device, Boolean.TRUE);
                } catch (Throwable ignored) {
                }
            }
        } catch (RuntimeException e) {
            if (reenableValid) {
                try {
                    Field validField = Class.forName("sun.awt.Win32GraphicsDevice").getDeclaredField("valid");
                    validField.setAccessible(force);
                    validField.set(this.device, Boolean.TRUE);
                } catch (Throwable ignored) {
                }
            }
            throw e;
        }
    }

    public final int[] listDisplayModes() {
        DisplayMode[] availableModes = this.device.getDisplayModes();
        // Four ints per mode: width, height, bit depth and refresh rate. Mode 1 fills indices 4 to
        // 7. (i << 2) - -2 is i*4+2.
        int[] modeData = new int[availableModes.length << 2];
        for (int i = 0; i < availableModes.length; i++) {
            modeData[i << 2] = availableModes[i].getWidth();
            modeData[1 + (i << 2)] = availableModes[i].getHeight();
            modeData[(i << 2) - -2] = availableModes[i].getBitDepth();
            modeData[(i << 2) + 3] = availableModes[i].getRefreshRate();
        }
        return modeData;
    }

    public DisplayModeManager() throws Exception {
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        this.device = environment.getDefaultScreenDevice();
        // The default screen is used when it supports full screen. Otherwise the first listed
        // device that does is used. If none does, construction fails, so no instance exists
        // without one.
        if (!this.device.isFullScreenSupported()) {
            GraphicsDevice[] screenDevices = environment.getScreenDevices();
            for (int i = 0; screenDevices.length > i; i++) {
                GraphicsDevice dev = screenDevices[i];
                if (dev != null && dev.isFullScreenSupported()) {
                    device = dev;
                    return;
                }
            }
            throw new Exception();
        }
    }
}
