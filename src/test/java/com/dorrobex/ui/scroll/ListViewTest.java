/*
 * Drives a list-view page through the module's data calls and then reads the RecyclerView's
 * laid-out rows. Helpers build a list with an optional header and rows bound 10px, 20px and so on
 * wide. They run one call followed by layout, and read each row as its bar width, or 0 for a
 * non-cell row. The tests check that data indices skip the header while the rows include it, and
 * that item clicks report the row position.
 */
package com.dorrobex.ui.scroll;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.TestPage;
import com.dorrobex.engine.module.BaseModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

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
        // cellTypeKey 'kind' picks a template per entry. An entry whose kind is 'big' uses the
        // cell typed big, 50 px high; the others use the plain 30 px cell.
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
        // Index -1 appends at the end.
        module.call(list, "insertData", AttrObject.from("{index:-1,data:[{w:'70px'}]}"), null);
        // Without animation, the scroll to the start is done before layout.
        module.call(list, "scrollToStart", AttrObject.from("{animated:false}"), null);
        page.layout();

        RecyclerView rows = list.getRecyclerView();
        // Header, four data rows and footer make 1 + 4 + 1 = 6 rows, all shown, since they total
        // 180 of 300 px.
        assertEquals(6, rows.getChildCount());
        int[] heights = new int[6];
        for (int i = 0; i < 6; i++) {
            heights[i] = rows.getChildAt(i).getHeight();
        }
        // Rows follow the data order: 40, big, 60, then the appended 70, each as high as its
        // template.
        assertEquals("[20, 30, 50, 30, 30, 20]", java.util.Arrays.toString(heights));
        // Row 3 is data entry 2, bound to a width of 60px.
        assertEquals(60, ((android.view.ViewGroup) rows.getChildAt(3)).getChildAt(0).getWidth());
        // rows fill the list
        assertEquals(360, rows.getChildAt(0).getWidth());
        assertEquals(360, rows.getChildAt(2).getWidth());
        // The visible indices count header and footer as rows, 0 through 5.
        assertEquals(0, list.getFirstVisibleIndex());
        assertEquals(5, list.getLastVisibleIndex());

        // The click reports 3, the row position with the header counted, not data index 2.
        rows.getChildAt(3).performClick();
        // Removing data index 1, the big entry, leaves five rows.
        module.call(list, "removeByIndices", AttrObject.from("{indices:[1]}"), null);
        page.layout();
        assertEquals(5, rows.getChildCount());
        assertEquals("[itemclick@list {index=3}]", page.events.toString());
    }

    /**
     * A list of cells whose bar is as wide as the row's "w", with a header if asked, showing rows
     * 10px, 20px, ... wide.
     */
    private static TestPage list(boolean header, int rows) {
        TestPage page = new TestPage("{type:'body',id:'b',children:[{type:'list-view',id:'list',"
                + "attributes:{style:'height:300px'},children:["
                + (header ? "{type:'list-header',id:'h',attributes:{style:'height:20px'}}," : "")
                + "{type:'cell',id:'c',attributes:{style:'height:30px'},children:[{type:'view',id:'bar',"
                + "attributes:{style:'height:10px',width:'$bind.w'}}]}]}]}", "");
        // Builds {w:'10px'},{w:'20px'},... with a comma before every entry but the first; rows 0
        // gives an empty data list.
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= rows; i++) {
            data.append(i > 1 ? "," : "").append("{w:'").append(i * 10).append("px'}");
        }
        call(page, "setData", "{data:[" + data + "]}");
        return page;
    }

    /**
     * Each data call is followed by layout so the RecyclerView shows the change before rows are
     * read.
     */
    private static void call(TestPage page, String method, String args) {
        BaseModule module = page.page.getScope().getComponentRegistry().getFactory("list-view");
        module.call(page.view("list"), method, AttrObject.from(args), null);
        page.layout();
    }

    /**
     * The rows shown, top down: a cell's bar width, 0 for a header.
     */
    private static String shown(TestPage page) {
        RecyclerView rows = ((ScrollContainer) page.view("list")).getRecyclerView();
        List<Integer> widths = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Only cell rows are ScrollItem; a header row reads as 0.
            widths.add(row instanceof ScrollItem ? ((ViewGroup) row).getChildAt(0).getWidth() : 0);
        }
        return widths.toString();
    }

    @Test
    public void removeRangeTakesEveryRowOfTheRange() {
        TestPage page = list(false, 4);
        // Count 4 from 0 covers all four rows of a list without a header.
        call(page, "removeRange", "{index:0,count:4}");
        assertEquals("[]", shown(page));
    }

    @Test
    public void removeRangeTakesOnlyTheRowsOfTheRange() {
        TestPage page = list(false, 0);
        // Duplicate entries check that removal goes by position: removing index 0 leaves three
        // entries.
        call(page, "setData", "{data:[1,2,1,2]}");
        call(page, "removeRange", "{index:0,count:1}");
        assertEquals(3, ((ScrollContainer) page.view("list")).getAdapter().getDataCount());
    }

    @Test
    public void removeRangeWithoutCountTakesOneRow() {
        TestPage page = list(false, 4);
        // Without count one row goes: from 10 20 30 40, index 1 drops 20.
        call(page, "removeRange", "{index:1}");
        assertEquals("[10, 30, 40]", shown(page));
    }

    @Test
    public void removeByIndicesTakesTheGivenRows() {
        TestPage page = list(false, 5);
        // The indices refer to positions before removal, so 1 and 3 drop 20 and 40.
        call(page, "removeByIndices", "{indices:[1,3]}");
        assertEquals("[10, 30, 50]", shown(page));
    }

    @Test
    public void removeByIndicesCountsTheHeader() {
        TestPage page = list(true, 4);
        // Index 1 counts data only, so with the header in front the 20 row goes, not the 10 row.
        call(page, "removeByIndices", "{indices:[1]}");
        assertEquals("[0, 10, 30, 40]", shown(page));
    }

    @Test
    public void removeRangeCountsTheHeader() {
        TestPage page = list(true, 4);
        // From 10 20 30 40, index 1 with count 2 drops 20 and 30.
        call(page, "removeRange", "{index:1,count:2}");
        assertEquals("[0, 10, 40]", shown(page));
    }

    @Test
    public void insertDataCountsTheHeader() {
        TestPage page = list(true, 3);
        // Inserted at data index 1, right after 10.
        call(page, "insertData", "{index:1,data:[{w:'99px'}]}");
        assertEquals("[0, 10, 99, 20, 30]", shown(page));
    }

    @Test
    public void setDataAtCountsTheHeader() {
        TestPage page = list(true, 3);
        // Replaces the entry at data index 1, which is 20, with 99.
        call(page, "setDataAt", "{index:1,data:{w:'99px'}}");
        assertEquals("[0, 10, 99, 30]", shown(page));
    }

    @Test
    public void moveItemCountsTheHeader() {
        TestPage page = list(true, 3);
        // Moving data 0 to 2 puts 10 last: 20 30 10.
        call(page, "moveItem", "{from:0,to:2}");
        assertEquals("[0, 20, 30, 10]", shown(page));
    }

    @Test
    public void moveItemMovesTheRowsData() {
        TestPage page = list(false, 3);
        call(page, "moveItem", "{from:0,to:2}");
        // a later refresh binds the rows in their moved order
        call(page, "removeByIndices", "{indices:[0,1]}");
        // After the move the data is 20 30 10, so removing 0 and 1 leaves 10, which shows the data
        // moved as well as the views.
        assertEquals("[10]", shown(page));
    }
}
