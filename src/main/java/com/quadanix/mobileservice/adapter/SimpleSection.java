/*
 * Section list entry that holds either a header row with its title text or an item row wrapping
 * one value of type T.
 */
package com.quadanix.mobileservice.adapter;

import com.chad.library.adapter.base.entity.SectionEntity;

public final class SimpleSection<T> extends SectionEntity<T> {
    public SimpleSection(T t){ super(t); }
    public SimpleSection(boolean isHeader, String header){super(isHeader, header);}
}
