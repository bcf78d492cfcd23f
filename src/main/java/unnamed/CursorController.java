/*
 * Manages the mouse cursor on AWT components. It gives at most one component at a time a
 * transparent 1x1 cursor, tracked in currentComponent. It also installs custom ARGB cursors and
 * moves the pointer with java.awt.Robot.
 */
package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Robot;
import java.awt.image.BufferedImage;

final class CursorController {

    /**
     * A Robot constructor failure propagates through the constructor, which declares throws
     * Exception.
     */
    private Robot robot = new Robot();
    private Component currentComponent;

    /**
     * With the flag false, the component must be non-null and gets the transparent cursor. With it
     * true, the target becomes null and any component holding that cursor gets its default cursor
     * back. Repeating a call for the same target does nothing, because of the identity check.
     */
    final void setHiddenCursor(Component targetComponent, boolean hide) {
        if (!hide) {
            if (null == targetComponent) {
                throw new NullPointerException();
            }
        } else {
            targetComponent = null;
        }

        if (this.currentComponent != targetComponent) {
            if (this.currentComponent != null) {
                this.currentComponent.setCursor(null);
                this.currentComponent = null;
            }
            if (targetComponent != null) {
                BufferedImage transparentImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
                Cursor cursor = targetComponent.getToolkit().createCustomCursor(transparentImage, new Point(0, 0), null);
                targetComponent.setCursor(cursor);
                this.currentComponent = targetComponent;
            }
        }
    }

    /**
     * pixels holds ARGB values row-major with width per row and needs at least width*height
     * entries. Null pixels resets the component to its default cursor.
     */
    final void setCustomCursor(Component targetComponent, int[] pixels, int width, int height, Point hotspot) {
        if (null != pixels) {
            BufferedImage customImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            customImage.setRGB(0, 0, width, height, pixels, 0, width);
            Cursor cursor = targetComponent.getToolkit().createCustomCursor(customImage, hotspot, null);
            targetComponent.setCursor(cursor);
        } else {
            targetComponent.setCursor(null);
        }
    }

    CursorController() throws Exception {
    }

    final void moveMouse(int x, int y) {
        robot.mouseMove(x, y);
    }

}
