/*
 * Checks that ViewTypeHelper encodes a header or footer position into a RecyclerView view type.
 * That type decodes back to the same position, is not RecyclerView.INVALID_TYPE and is not read as
 * a cell type.
 */
package com.dorrobex.ui.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

public class ViewTypeHelperTest {

    @Test
    public void headerAndFooterTypesDecodeToTheirPositionAndMissCellTypes() {
        for (int position : new int[]{0, 1, 57}) {
            int viewType = ViewTypeHelper.toViewType(position);
            assertTrue(ViewTypeHelper.isHeaderOrFooterType(viewType));
            assertEquals(position, ViewTypeHelper.toPosition(viewType));
            assertTrue(viewType != RecyclerView.INVALID_TYPE);
        }
        // Cell types are ids from FontWeightUtil.idOf, which are not negative.
        assertFalse(ViewTypeHelper.isHeaderOrFooterType(0));
        // Integer.MAX_VALUE is the top of the non-negative range that cell ids can take.
        assertFalse(ViewTypeHelper.isHeaderOrFooterType(Integer.MAX_VALUE));
    }
}
