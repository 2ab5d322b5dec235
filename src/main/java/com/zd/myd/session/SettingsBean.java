/*
 * Plain holder for one settings entry: enabled, active and visible flags plus label, value, tag,
 * title and summary texts, each with a getter and setter and no other logic. The flags start false
 * and the texts start null until set, and no setter checks or changes its value.
 */
package com.zd.myd.session;

public class SettingsBean {

	private boolean enabled;
	private String label;
	private String value;
	private boolean active;
	private String tag;
	private boolean visible;
	private String title;
	private String summary;
	
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
}
