/*
 * Panel that paints a background image tiled across its whole area, then paints its child
 * components on top.
 */
package npc;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class NPCPanel extends Panel {

    private Image background;
    private boolean backgroundDrawn=false;

    public NPCPanel() {
    }
    public NPCPanel(Image b) {
        background=b;
    }

    public void paint(Graphics g) {
        if (background != null) {
            if (!backgroundDrawn) {
                g.drawImage(background, 0, 0, this);
                backgroundDrawn=true;
            }
            int width = background.getWidth(null);
            int height = background.getHeight(null);
            // Loops run to the count inclusive so partial edges are covered: 700 pixels over a
            // 300-pixel image gives tiles at 0, 300 and 600. An unloaded image reports -1, so no
            // tile is drawn until the observer repaints.
            int widthcount = super.getBounds().width / width;
            int heightcount = super.getBounds().height / height;
            for (int i=0; i<=widthcount; i++) {
                for (int j=0; j<=heightcount; j++) {
                    g.drawImage(background, i * width, j * height, this);
                }
            }
        }
        super.paint(g);
    }
}
