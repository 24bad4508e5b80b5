/*
 * Group model read by CommentaryListBase; getItems() supplies its child rows.
 */
package com.velvirix.cricketapp.widget;

import java.util.List;

/**
 * A group row of a CommentaryListBase list; its rows below it are getItems().
 */
public interface SectionItem {
    List<?> getItems();

    boolean isEnabled();
}
