/*
 * Runs attribute maps through the handler chain from StyleHandler.create and checks which keys end
 * up on the view and which come back unconsumed. Each test applies a map to a new BaseControl and
 * reads its FlexLayoutParams, visibility or transform afterwards. The chain shares one
 * ComponentContext, so the parent test can register a view under an id before it is looked up.
 */
package com.dorrobex.layout.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.layout.FlexLayoutView.FlexLayoutParams;
import com.dorrobex.zorder.BaseControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The order in which DomAttributeApplier and the handlers after it consume keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StyleChainTest {

    private final ComponentContext scope = new ComponentContext(RuntimeEnvironment.getApplication(), null);

    /**
     * A single chain built from the shared scope, used by every test in the class.
     */
    private final StyleHandler chain = StyleHandler.create(scope);

    @Test
    public void eachHandlerConsumesItsKeysAndTheRestIsLeftOver() {
        View view = new BaseControl(scope);
        AttrObject left = chain.apply(view, AttrObject.from("{flexDirection:'row',order:2,width:'10px',"
                + "marginLeft:'3px',zIndex:1,backgroundColor:'#ff0000',borderWidth:'1px',transform:'scale(2)',"
                + "opacity:0.5,hidden:true,'data-row':7,value:'v',text:{a:1}}"));
        // Only value and text are left over, and next to another key the nested text object prints
        // as [object]. Every style, layout, flag and data- key is consumed.
        assertEquals("{\"value\":\"v\",\"text\":\"[object]\"}", left.toString());
        FlexLayoutParams lp = (FlexLayoutParams) view.getLayoutParams();
        assertEquals(10, lp.width);
        assertEquals(3, lp.leftMargin);
        // hidden:true gives INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(2f, view.getScaleX(), 0f);
        // An empty map returns null rather than an empty map.
        assertNull(chain.apply(view, new AttrObject()));
    }

    @Test
    public void aNestedObjectIsLeftOverAloneUnderItsKey() {
        View view = new BaseControl(scope);
        AttrObject left = chain.apply(view, AttrObject.from("{class:'card',hidden:true,'data-row':7,headers:{a:1}}"));
        assertEquals("{\"headers\":{\"a\":1}}", left.toString());
    }

    @Test
    public void flexShorthandTakesGrowShrinkAndBasis() {
        View view = new BaseControl(scope);
        // The three parts of the shorthand become grow, shrink and basis. A basis of 0.5 is kept
        // as the basis percent.
        chain.apply(view, AttrObject.from("{flex:'2 3 0.5'}"));
        FlexLayoutParams lp = (FlexLayoutParams) view.getLayoutParams();
        assertEquals(2f, lp.getFlexGrow(), 0f);
        assertEquals(3f, lp.getFlexShrink(), 0f);
        assertEquals(0.5f, lp.getFlexBasisPercent(), 0f);
    }

    @Test
    public void positionIsAppliedBeforeOffsetsWhateverTheKeyOrder() {
        View view = new BaseControl(scope);
        // position comes after left and top in this map, but it still decides their meaning. left
        // becomes an offset instead of a margin, and 20% becomes a top percent of 0.2.
        chain.apply(view, AttrObject.from("{left:'10px',top:'20%',position:'absolute'}"));
        FlexLayoutParams lp = (FlexLayoutParams) view.getLayoutParams();
        assertTrue(lp.isAbsolute());
        assertEquals(10, lp.getLeftOffset());
        assertEquals(0, lp.leftMargin);
        assertEquals(0.2f, lp.getPercentInfo().topMarginPercent, 1e-6f);

        View relative = new BaseControl(scope);
        chain.apply(relative, AttrObject.from("{left:'10px'}"));
        assertFalse(((FlexLayoutParams) relative.getLayoutParams()).isAbsolute());
        assertEquals(10, ((FlexLayoutParams) relative.getLayoutParams()).leftMargin);
    }

    @Test
    public void aParentKeyOnlyMovesTheView() {
        BaseControl parent = new BaseControl(scope);
        parent.addView(new BaseControl(scope));
        scope.getObjectManager().addObject("p", parent, "view");
        View view = new BaseControl(scope);
        // The parent key puts the view at index 0 of p, ahead of the child already there. The map
        // comes back null, yet width stays WRAP_CONTENT (-2), so width is not applied with this
        // key.
        assertNull(chain.apply(view, AttrObject.from("{parent:'p',index:0,width:'10px',custom:1}")));
        assertSame(view, parent.getChildAt(0));
        assertEquals(-2, view.getLayoutParams().width);
    }
}
