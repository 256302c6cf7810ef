/*
 * Pairs a spinner row's label with a boxed icon resource id, both set once in the constructor and
 * read by ThemedSpinnerAdapter.
 */
package com.allefen.automate.ui;

public class SpinnerItem {

    private String label;
    private Integer iconRes;

    public SpinnerItem(String label, Integer iconRes) {
        this.label = label;
        this.iconRes = iconRes;
    }

    public String getLabel() {
        return label;
    }

    public Integer getIconRes() {
        return iconRes;
    }

}
