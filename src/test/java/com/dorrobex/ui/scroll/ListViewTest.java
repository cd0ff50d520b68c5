package com.dorrobex.ui.scroll;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.TestPage;
import com.dorrobex.engine.module.BaseModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job b: a "list-view" from a page, rows from cell templates chosen by cellTypeKey, header and
 * footer, item clicks, the adapter's data operations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
public class ListViewTest {

    @Test
    @SuppressWarnings("unchecked")
    public void rowsFromTemplatesAndData() {
        TestPage page = new TestPage("{type:'body',id:'b',children:[{type:'list-view',id:'list',events:['itemclick'],"
                + "attributes:{style:'height:300px',cellTypeKey:'kind'},children:["
                + "{type:'list-header',id:'h',attributes:{style:'height:20px'}},"
                + "{type:'cell',id:'c',attributes:{style:'height:30px'},children:[{type:'view',id:'sw',"
                + "attributes:{style:'height:10px',width:'$bind.w'}}]},"
                + "{type:'cell',id:'big',attributes:{style:'height:50px',type:'big'}},"
                + "{type:'list-footer',id:'f',attributes:{style:'height:20px'}}]}]}", "");
        ScrollContainer list = page.view("list");
        BaseModule module = page.page.getScope().getComponentRegistry().getFactory("list-view");
        module.call(list, "setData", AttrObject.from("{data:[{w:'40px'},{kind:'big'},{w:'60px'}]}"), null);
        module.call(list, "insertData", AttrObject.from("{index:-1,data:[{w:'70px'}]}"), null);
        module.call(list, "scrollToStart", AttrObject.from("{animated:false}"), null);
        page.layout();

        RecyclerView rows = list.getRecyclerView();
        assertEquals(6, rows.getChildCount());
        int[] heights = new int[6];
        for (int i = 0; i < 6; i++) {
            heights[i] = rows.getChildAt(i).getHeight();
        }
        assertEquals("[20, 30, 50, 30, 30, 20]", java.util.Arrays.toString(heights));
        assertEquals(60, ((android.view.ViewGroup) rows.getChildAt(3)).getChildAt(0).getWidth());
        // rows fill the list
        assertEquals(360, rows.getChildAt(0).getWidth());
        assertEquals(360, rows.getChildAt(2).getWidth());
        assertEquals(0, list.getFirstVisibleIndex());
        assertEquals(5, list.getLastVisibleIndex());

        rows.getChildAt(3).performClick();
        module.call(list, "removeByIndices", AttrObject.from("{indices:[1]}"), null);
        page.layout();
        assertEquals(5, rows.getChildCount());
        assertEquals("[itemclick@list {index=3}]", page.events.toString());
    }
}
