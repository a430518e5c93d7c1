/*
 * Choice constants 1, 2 and 3 that a Selector labels and acts on.
 */
package unnamed;

public interface Selector {
    public static Integer SOLVED = new Integer(1);
    public static Integer LOST = new Integer(2);
    public static Integer CHOICE_THREE = new Integer(3);

    public String getLabel(Integer choice);

    public void select(Integer choice);
}
