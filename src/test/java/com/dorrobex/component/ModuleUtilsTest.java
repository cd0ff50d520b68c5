/*
 * Tests ModuleUtils' view identities and its data binding on trees built from AttrObject
 * descriptions. Each tree goes through build(), which registers a view module that records every
 * set call in sets as the target's component id followed by the attributes, so a test can clear
 * sets and then see exactly what bindData pushed. Cell is a container that either hands each item
 * to the scope's template engine and sends the rendered parts to its children by name, or, with no
 * template key, lets its subtree bind the data itself.
 */
package com.dorrobex.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.dorrobex.core.view.widget.group.ViewContainer;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.TemplateEngine;
import com.dorrobex.zorder.BaseControl;
import com.dorrobex.zorder.BaseControlModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ModuleUtilsTest {

    /**
     * One component context is shared by every tree and Cell in a test; build registers the
     * recording module in its registry, and templates render through its engine.
     */
    private final ComponentContext scope = new ComponentContext(RuntimeEnvironment.getApplication(), null);

    /**
     * What the view module is asked to set, per view id.
     */
    private final List<String> sets = new ArrayList<>();

    /**
     * A template container: renders cells through the scope's template engine.
     */
    private class Cell extends BaseControl implements ViewContainer {
        /**
         * Children are keyed by the view name ModuleUtils gives them, so findChild can route
         * rendered parts by name.
         */
        final Map<String, View> children = new HashMap<>();

        /**
         * Setting this to null makes the container bind its subtree directly instead of rendering
         * a template.
         */
        String templateKey = "cell";

        Cell() {
            super(scope);
        }

        @Override
        public void addChild(View child) {
            children.put(ModuleUtils.getViewName(child), child);
        }

        @Override
        public String getTemplateKey() {
            return templateKey;
        }

        @Override
        public View findChild(String name) {
            return children.get(name);
        }
    }

    private View build(ViewContainer container, String tree) {
        // The recording module is registered before the tree is built, so each view created from
        // the description goes through it; it still calls the base set so the attributes take
        // effect.
        scope.getComponentRegistry().register(new BaseControlModule(scope) {
            @Override
            public void set(BaseControl target, AttrObject attributes) {
                sets.add(ModuleUtils.getComponentId(target) + attributes);
                super.set(target, attributes);
            }
        });
        // The container receives the created views, and the root view is returned.
        return ModuleUtils.createViewTree(scope, container, AttrObject.from(tree));
    }

    @Test
    public void eachViewGetsANewIdentity() {
        View view = new View(RuntimeEnvironment.getApplication());
        // Each call gives a new identity: the number read from the seventh character on is one
        // more the second time.
        ModuleUtils.setViewIdentity(view, "btn");
        String first = ModuleUtils.getViewIdentity(view);
        ModuleUtils.setViewIdentity(view, "btn");
        String second = ModuleUtils.getViewIdentity(view);
        assertEquals(Integer.parseInt(first.substring(6)) + 1, Integer.parseInt(second.substring(6)));
        // The prefix given to setViewIdentity can be read back from the identity.
        assertEquals("btn", ModuleUtils.getIdPrefix(second));
        // The view's Android id is the identity string's hashCode.
        assertEquals(second.hashCode(), view.getId());
        // A view never given a scope reports none.
        assertNull(ModuleUtils.getScope(new View(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void bindAttributesTakeTheirValueFromData() {
        // '$bind.item.title' binds a path into the data, a bare '$bind' the whole data and
        // '$bind.none' a path with no value; id and opacity are plain attributes.
        View root = build(new Cell(), "{type:'view',id:'r',attributes:{id:'r'},children:[{type:'view',id:'c',"
                + "attributes:{id:'c',title:'$bind.item.title',all:'$bind',left:'$bind.none',opacity:'0.5'}}]}");
        // The attribute map keeps only the bound attributes, each with the path after '$bind.',
        // and empty for a bare '$bind'.
        assertEquals("{title=item.title, all=, left=none}", ModuleUtils.getAttributeMap(((BaseControl) root).getChildAt(0)).toString());
        // Clearing drops the set calls made while building, leaving only those made by binding.
        sets.clear();
        ModuleUtils.bindData(scope, ((BaseControl) root).getChildAt(0), AttrObject.from("{item:{title:'T'}}"), 0);
        // title gets T from item.title, all gets the whole data object, and left, whose path has
        // no value in the data, is never set.
        assertEquals("[c{\"title\":\"T\"}, c{\"all\":{\"item\":{\"title\":\"T\"}}}]", sets.toString());
    }

    @Test
    public void aTemplateContainerPushesTheRenderedCellToNamedChildren() {
        final List<Object> rendered = new ArrayList<>();
        // The engine records each render request and returns the same parts for every item, keyed
        // by child name.
        scope.setTemplateEngine(new TemplateEngine() {
            @Override
            public Object render(String templateKey, Object item, int index) {
                rendered.add(templateKey + index + item);
                return "{label:{title:'x'},missing:{title:'y'},plain:{title:'z'}}";
            }
        });
        Cell cell = new Cell();
        // Child l is named label and carries a '$bind'; p is named plain and has no binding.
        build(cell, "{type:'view',id:'r',children:[{type:'view',id:'l',attributes:{id:'l',name:'label',title:'$bind'}},"
                + "{type:'view',id:'p',attributes:{id:'p',name:'plain'}}]}");
        sets.clear();
        ModuleUtils.bindData(scope, cell, AttrObject.from("{a:1}"), 3);
        // render is called once, with the container's template key, the index 3 and the item.
        assertEquals("[cell3{a=1}]", rendered.toString());
        // Each named child gets its rendered part set as attributes as it stands, even l with its
        // '$bind'; the part for missing finds no child and is dropped.
        assertEquals("[l{\"title\":\"x\"}, p{\"title\":\"z\"}]", sets.toString());
    }

    @Test
    public void aContainerWithoutTemplateBindsItsSubtree() {
        Cell root = new Cell();
        // Without a template key the container does not render, and binding goes through its
        // subtree.
        root.templateKey = null;
        // The built tree becomes the container's own child, so bindData on the container reaches
        // c.
        root.addView(build(root, "{type:'view',id:'r',children:[{type:'view',id:'c',attributes:{id:'c',title:'$bind.t'}}]}"));
        sets.clear();
        ModuleUtils.bindData(scope, root, AttrObject.from("{t:'T'}"), 0);
        // c's title comes from path t in the data.
        assertEquals("[c{\"title\":\"T\"}]", sets.toString());
    }
}
