package com.rentera.idiom;

/**
 * An event listener named by a tag: listeners with the same tag are equal, so registering one
 * again replaces the earlier registration.
 */
public abstract class TaggableXEventListener implements XEventListener {
	public final String id;

	public TaggableXEventListener(String tag) {
		this.id = tag;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TaggableXEventListener && id.equals(((TaggableXEventListener) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + id + "]";
	}
}
