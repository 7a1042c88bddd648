package velvinex.lib.textdrawable.util;

import java.util.Random;

/**
 * A set of colours handed out at random for letter avatars.
 */
public class ColorPalette {

    public static final ColorPalette STANDARD = new ColorPalette(new int[]{
            0xfff16364, 0xfff58559, 0xfff9a43e, 0xffe4c62e,
            0xff67bf74, 0xff59a2be, 0xff2093cd, 0xffad62a7});

    private final int[] colors;
    private final Random random = new Random(System.currentTimeMillis());

    public ColorPalette(int[] colors) {
        this.colors = colors;
    }

    public int nextColor() {
        return colors[random.nextInt(colors.length)];
    }
}
