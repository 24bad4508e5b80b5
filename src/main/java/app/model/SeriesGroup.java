package app.model;

import java.util.ArrayList;

/**
 * Named group of squads that a list can expand or collapse.
 */
public class SeriesGroup {

    String name;
    String label;
    /**
     * deleted is a string, not a boolean, so callers test its text.
     */
    String deleted;
    ArrayList<SquadInfo> items = new ArrayList<>();
    boolean expanded;

    public ArrayList<SquadInfo> getItems() {
        return items;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    /**
     * The list is replaced by reference, so later changes the caller makes show up in the group.
     */
    public void setItems(ArrayList<SquadInfo> items) {
        this.items = items;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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
