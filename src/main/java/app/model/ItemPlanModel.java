package app.model;

/**
 * One planting card: its text, the caption under its icon and the icon's asset path.
 */
public class ItemPlanModel {
    public String txtDescription = new String();
    public String txtIcon = new String();
    public String iconPath = new String();
}
