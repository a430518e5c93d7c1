/*
 * Builds pixel arrays, size wide and size/2 tall in row order, for two triangles; filled pixels
 * hold color minus 0x1000000, and the others hold 0.
 */
package unnamed;

public class ShapeMasks {

    /**
     * For size 8, the top row fills x 4 only and the last row fills x 1 to 7.
     */
    public static int[] createLeftTriangle(int size, int color) {
        int half = size/2;
        int[] result = new int[size*half];

        for (int y,x=0; x<size; x++)
            for (y=0; y<half; y++) {
                if (x < half)
                    result[x+y*size] = (x>=half-y) ? color - 0x1000000 : 0;
                else
                    result[x+y*size] = (x-half<=y) ? color - 0x1000000 : 0;
            }
        return result;
    }

    /**
     * For size 8, the top row fills x 1 to 7 and the last row fills x 4 only.
     */
    public static int[] createRightTriangle(int size, int color) {
        int half = size/2;
        int[] result = new int[size*half];

        for (int y,x=0; x<size; x++)
            for (y=0; y<half; y++)
            {
                if (x < half)
                    result[x+y*size] = (x>y) ? color - 0x1000000 : 0;
                else
                    result[x+y*size] = (x-half<half-y) ? color - 0x1000000 : 0;
            }
        return result;
    }
}
