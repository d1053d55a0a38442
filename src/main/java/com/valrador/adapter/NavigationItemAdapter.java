/*
 * A navigation list entry held in plain public fields; the shorter constructors default to a
 * visible, non-header, non-checkbox item.
 */
package com.valrador.adapter;

public class NavigationItemAdapter {
	public boolean isVisible = true;
	public boolean checkboxChecked = true;
	/**
	 * Computed from isVisible's initial true before any constructor body runs, so it starts false.
	 */
	public boolean checked = !isVisible;
	public String title;
	public int icon;
	public boolean isHeader;
	public boolean isCheckBox;

	public NavigationItemAdapter(String title, int icon, boolean header,
			boolean isCheckBox, boolean visible) {
		super();
		this.title = title;
		this.icon = icon;
		this.isHeader = header;
		this.isCheckBox = isCheckBox;
		this.isVisible = visible;
	}

	public NavigationItemAdapter(String title, int icon, boolean header) {
		this(title, icon, header, false, true);
	}

	public NavigationItemAdapter(String title, int icon) {
		this(title, icon, false);
	}
}
