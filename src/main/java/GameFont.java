import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class GameFont {
    
    /**
     * Null until load() runs, so drawText needs load() to have been called first.
     */
    static Font menuFont, hudFont, textFont;
    
    // The colours the texts are drawn in, picked by their index
    static final int[] colours = { 0xFFFFFF };
    
    // Makes the fonts of the menus, the play screen and the texts
    static void load() {
        menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        hudFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }
    
    // Anchor 0 puts the text's left edge at x, any other anchor centres it on x
    static void drawText(Graphics g, String text, int x, int y, int anchor, int colour, Font font) {
        g.setFont(font);
        // Only index 0 exists, so any other colour index throws ArrayIndexOutOfBoundsException.
        g.setColor(colours[colour]);
        g.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : Graphics.TOP | Graphics.HCENTER);
    }
}
