/*
 * Groups squads under an id and label, with a flag for whether the group is expanded.
 */
package app.model;

import java.util.ArrayList;

public class SeriesGroup {

    String id;
    String label;
    /**
     * The month and year shown above the series, such as "Jan 2020".
     */
    String monthYear;
    /**
     * Starts empty; setItems swaps in the caller's list by reference, and getItems hands back the
     * live list.
     */
    ArrayList<SquadInfo> items = new ArrayList<>();
    /**
     * Defaults to false, so a new group reads as collapsed.
     */
    boolean expanded;

    public ArrayList<SquadInfo> getItems() {
        return items;
    }

    public void setMonthYear(String monthYear) {
        this.monthYear = monthYear;
    }

    public void setItems(ArrayList<SquadInfo> items) {
        this.items = items;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getMonthYear() {
        return monthYear;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
