/*
 * Holds one menu entry's text, caller index, and laid-out position and size.
 */
package unnamed;

public class MenuItem {
    public String label;
    public int index;
    public int x, y;
    public int width, height;
}
