package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

public final class CommonUtil {

    private static Random random = new Random();

    public static int percent(int value, int percent) {
        // Integer maths, rounded down: percent(220, 20) = 44.
        return value * percent / 100;
    }

    /**
     * Scales the image to exactly width by height, keeping its alpha. Each target pixel takes the
     * nearest source pixel.
     */
    public static Image resizeImage(Image image, int width, int height) {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        int[] source = new int[sourceWidth * sourceHeight];
        image.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] target = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Nearest source pixel. Halving 200 to 100 makes target x 3 read source x 6.
            int sourceRow = (y * sourceHeight / height) * sourceWidth;
            for (int x = 0; x < width; x++) {
                target[y * width + x] = source[sourceRow + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(target, width, height, true);
    }

    /**
     * A random int from low up to, not including, high.
     */
    public static int randomBetween(int low, int high) {
        // high must be greater than low; Random.nextInt throws for a bound of zero or less.
        return low + random.nextInt(high - low);
    }
}
