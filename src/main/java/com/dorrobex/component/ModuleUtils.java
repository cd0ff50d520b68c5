/*
 * Builds an Android view tree from an AttrObject template and later pushes data into it.
 * createViewTree walks the template recursively, and createComponent asks the registered
 * ComponentFactory for each node's type and registers the view with the object manager. It then
 * applies plain attributes at once and records "$bind" attributes in an AttributeMap stored on the
 * view. bindData later resolves those recorded paths against a data object, or, for template
 * containers, renders a cell tree and applies it child by child. Per-view data (ViewState,
 * AttributeMap, identity, order, type) lives in view tags under separate keys, and a static
 * counter keeps generated ids distinct across all calls.
 */
package com.dorrobex.component;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.module.ComponentFactory;
import com.dorrobex.core.view.widget.group.ViewContainer;
import com.veldetix.dfa.R;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ModuleUtils {
	/**
	 * Length of the "$bind" prefix, 5; createComponent uses it to cut the prefix and one separator
	 * character off a bound value.
	 */
	static final int BIND_PREFIX_LENGTH = "$bind".length();
	static int idCounter = 0;

	/**
	 * Returns the view for tree with its descendants attached, or null for a null tree, a text
	 * node or an unknown type. With a null container the root must be a ViewContainer and becomes
	 * the container; the recursion passes that same container down, so each created descendant at
	 * any depth is registered on it through addChild while also being added to its direct parent
	 * as a ViewGroup.
	 */
	public static View createViewTree(ComponentContext scope, ViewContainer container, AttrObject tree) {
		if(tree != null) {
			View view = createComponent(scope, tree);
			if (view != null) {
				if (container == null) {
					if (view instanceof ViewContainer) {
						container = (ViewContainer) view;
					} else {
						// A root that is not a ViewContainer gives null even though
						// createComponent has already built and registered it.
						return null;
					}
				}

				List<AttrObject> children = tree.optList("children", AttrObject.class);
				if (children != null) {
					Iterator<AttrObject> iterator = children.iterator();

					while (iterator.hasNext()) {
						AttrObject item = iterator.next();
						View child = createViewTree(scope, container, item);
						if (child != null) {
							((ViewGroup) view).addView(child);
							container.addChild(child);
						}
					}
				}
				return view;
			}
		}

		return null;
	}

	public static AttrObject getAttributes(AttrObject tree) {
		return tree != null?tree.optObject("attributes"):null;
	}

	/**
	 * Creates one view from a template node: "#text" nodes and types with no factory yield null,
	 * and a factory that returns null leaves a warning and null. Identity and registration come
	 * before postCreate. Attributes are then split so that "$bind" values go to the view's
	 * AttributeMap and only the rest reach creator.set in a single call. Finally each name in
	 * "events" gets a listener.
	 */
	private static View createComponent(ComponentContext scope, AttrObject template) {
		if (template == null) {
			return null;
		} else {
			String type = template.optString("type");
			if (isTextNode(type)) {
				return null;
			} else {
				ComponentFactory creator = getComponentFactory(scope, type);
				if (creator == null) {
					scope.getLogger().warn("ComponentUtils create a not suport type: " + type, null);
					return null;
				} else {
					// The template id is both the object-manager key and the seed for the
					// generated view id.
					String componentId = template.optString("id");
					View view = (View) creator.create(componentId, template);
					if (view == null) {
						scope.getLogger().warn("ComponentUtils create failed: " + type, null);
					} else {
						setViewIdentity(view, componentId);
						scope.getObjectManager().addObject(componentId, view, type);
						creator.postCreate(componentId, view);
						AttrObject attributes = getAttributes(template);
						if (attributes != null && !attributes.isEmpty()) {
							// Collects the attributes that are applied right away, so the factory
							// gets them in one set call.
							AttrObject unboundAttributes = attributes.createEmpty();
							Iterator<String> names = attributes.keySet().iterator();

							while (names.hasNext()) {
								String name = names.next();
								Object value = attributes.get(name);
								// Null attribute values are dropped and reach neither the map nor
								// the factory.
								if (value != null) {
									String text = value.toString();
									// "$bind" values are kept as data bindings instead of being applied now
									if (isBindKey(text)) {
										AttributeMap map = getAttributeMap(view);
										if (map == null) {
											map = new AttributeMap(type);
											setAttributeMap(view, map);
										}

										// The path starts after the prefix and one separator:
										// "$bind.user.name" has length 15 > 5, so the path is
										// "user.name"; a bare "$bind" keeps pathStart 5 and yields
										// an empty path, which bindAttribute treats as binding the
										// whole data object.
										int pathStart = text.length();
										if (pathStart > BIND_PREFIX_LENGTH) {
											pathStart = BIND_PREFIX_LENGTH + 1;
										}

										map.addBinding(name, text.substring(pathStart));
									} else {
										unboundAttributes.put(name, value);
									}
								}
							}

							// Runs even when every attribute was bound, with an empty map then.
							creator.set(view, unboundAttributes);
						}

						List<String> events = template.optList("events", String.class);
						if (events != null && events.size() > 0) {
							Iterator<String> eventIterator = events.iterator();

							while (eventIterator.hasNext()) {
								String event = eventIterator.next();
								creator.listen(componentId, view, event, true);
							}
						}
					}
					return view;
				}
			}
		}
	}

	public static ComponentFactory getComponentFactory(ComponentContext scope, String type) {
		return scope.getComponentRegistry().getFactory(type);
	}

	public static String getComponentId(View v) {
		return getViewState(v).getComponentId();
	}

	/**
	 * Builds script source for an object whose functions forward to callMethod with the method
	 * name and the first two call arguments; {"open","close"} gives
	 * "({open:function(){this.callMethod('open', arguments[0], arguments[1]);},close:...})". The
	 * parentheses make it parse as an expression; null or empty input gives "{}" without them.
	 */
	public static String buildJsObjectLiteral(String[] methods) {
		if (methods != null && methods.length != 0) {
			StringBuffer script = new StringBuffer();
			script.append("({");
			int len = methods.length;
			int last = len - 1;

			for(int i = 0; i < len; ++i) {
				String method = methods[i];
				script.append(method + ":function(){this.callMethod('" + method + "', arguments[0], arguments[1]);}");
				if (i != last) {
					script.append(",");
				}
			}

			script.append("})");
			return script.toString();
		} else {
			return "{}";
		}
	}

	/**
	 * Stored as a boxed Integer under its own tag; getViewIndex reads it back and returns null
	 * when it was never set.
	 */
	public static void setViewOrder(View view, int index) {
		view.setTag(R.layout.dialog_box_discount_layout, Integer.valueOf(index));
	}

	public static void setAttributes(View view, AttrObject tree) {
		AttrObject attributes = getAttributes(tree);
		if(attributes != null) {
			getViewState(view).setAttributes(attributes);
		}

	}

	/**
	 * getAttributeMap returns null until createComponent or a caller stores a map here.
	 */
	public static void setAttributeMap(View view, AttributeMap map) {
		view.setTag(R.layout.activity_scanner, map);
	}

	public static void setViewType(View view, String type) {
		getViewState(view).setType(type);
	}

	public static void setViewAttribute(View view, String name, Object value) {
		getViewState(view).setAttribute(name, value);
	}

	/**
	 * A ViewContainer with a template key takes the first branch: the template engine renders the
	 * cell from the item and index, and the result's top-level keys name children found through
	 * findChild, each getting its sub-object applied through its type's factory. Any other view
	 * applies its recorded "$bind" paths, then recurses into its children with the same data and
	 * index, so a nested template container switches to the first branch.
	 */
	public static void bindData(ComponentContext scope, View view, Object data, int index) {
		Object cellItem;
		if(view instanceof ViewContainer && ((ViewContainer)view).getTemplateKey() != null) {
			ViewContainer container = (ViewContainer)view;
			String templateKey = container.getTemplateKey();
			// AttrObject data is turned into a plain object before rendering; other data is passed
			// as is.
			if (data instanceof AttrObject) {
				cellItem = AttrObject.toPlainObject((AttrObject) data);
			} else {
				cellItem = data;
			}

			Object cellTree;
			try {
				cellTree = scope.getTemplateEngine().render(templateKey, cellItem, index);
			} catch (Exception e) {
				// A render failure is logged and treated as no result, so no child changes and
				// bindData returns normally.
				scope.getLogger().error("Bind cell data error.\nat ", e);
				cellTree = null;
			}

			if (cellTree != null) {
				AttrObject treeJson = AttrObject.from(cellTree);
				Iterator<String> childIt = treeJson.keySet().iterator();

				while (childIt.hasNext()) {
					String key = childIt.next();
					View childView = container.findChild(key);
					// Keys with no matching child are ignored.
					if (childView != null) {
						AttributeMap map = getAttributeMap(childView);
						cellItem = treeJson.optObject(key);
						// a child without "$bind" attributes has no map; its module type is on the view
						setBindings(scope, childView, map != null ? map.getType() : getViewType(childView), (AttrObject) cellItem);
					}
				}
			}
		} else {
			AttributeMap map = getAttributeMap(view);
			if (map != null) {
				Collection<String> names = map.keySet();
				Iterator<String> iter = names.iterator();

				while (iter.hasNext()) {
					String name = iter.next();
					String path = map.get(name);
					bindAttribute(scope, view, map.getType(), name, path, data);
				}
			}

			// Children are visited after the view's own bindings, depth first; the template branch
			// does not recurse, so its children get only the rendered values.
			if(view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup)view;
				int childCount = group.getChildCount();

				for(int i = 0; i < childCount; ++i) {
					View child = group.getChildAt(i);
					bindData(scope, child, data, index);
				}
			}

		}
	}

	/**
	 * A null sub-object, as when the key's value is not an object, applies nothing.
	 */
	private static void setBindings(ComponentContext scope, View view, String type, AttrObject attributes) {
		if (attributes != null) {
			ComponentFactory creator = getComponentFactory(scope, type);
			creator.set(view, attributes);
		}
	}

	/**
	 * An empty path binds the whole data object; a non-empty path is looked up with optByPath only
	 * when data is an AttrObject, otherwise nothing is set. A found value goes to the factory as a
	 * one-entry AttrObject, so each binding triggers its own set call.
	 */
	private static void bindAttribute(ComponentContext scope, View view, String type, String name, String keyPath, Object data) {
		Object value = null;
		if (!TextUtils.isEmpty(keyPath)) {
			if (data instanceof AttrObject) {
				value = ((AttrObject) data).optByPath(keyPath);
			}
		} else {
			value = data;
		}

		if (value != null) {
			ComponentFactory creator = getComponentFactory(scope, type);
			creator.set(view, AttrObject.of(name, value));
		}

	}

	/**
	 * Case-sensitive prefix test, so "$binding" also counts as a bind value.
	 */
	public static boolean isBindKey(String key) {
		return key != null && key.startsWith("$bind");
	}

	public static String getViewName(View view) {
		return getViewState(view).getName();
	}

	public static void setViewName(View view, String name) {
		getViewState(view).setName(name);
	}

	public static boolean isTextNode(String value) {
		return value != null && "#text".equals(value);
	}

	/**
	 * Creates and attaches an empty ViewState on first access, so getters built on it never see
	 * null but also leave a state on views that had none.
	 */
	public static ViewState getViewState(View view) {
		ViewState state = (ViewState)view.getTag(R.layout.bd_ocr_activity_camera);
		if(state == null) {
			state = new ViewState();
			view.setTag(R.layout.bd_ocr_activity_camera, state);
		}

		return state;
	}

	/**
	 * Returns the text before the first underscore, so "btn_t_3" gives "btn". Throws if
	 * there is no underscore.
	 */
	public static String getIdPrefix(String idSeed) {
		return idSeed.substring(0, idSeed.indexOf('_'));
	}

	/**
	 * The view gets a fresh generated id string under its tag and that string's hashCode as its
	 * Android id; two views from the seed "btn" get different strings, such as "btn_t_1" and
	 * "btn_t_2".
	 */
	public static void setViewIdentity(View view, String idSeed) {
		String viewId = generateId(idSeed);
		view.setTag(R.layout.dialog_box_confirm_layout, viewId);
		view.setId(viewId.hashCode());
	}

	public static ViewScope getScope(View view) {
		// Reads the tag directly instead of through getViewState, so asking for a scope never
		// attaches a new state; a view without one gives null.
		ViewState state = (ViewState)view.getTag(R.layout.bd_ocr_activity_camera);
		return state != null?state.getScope():null;
	}

	/**
	 * Prefix "btn" on the third call overall gives "btn_t_3"; getIdPrefix gets the prefix back
	 * when the prefix itself has no underscore.
	 */
	private static String generateId(String prefix) {
		++idCounter;
		return prefix + "_t_" + idCounter;
	}

	public static boolean hasAttribute(View view, String name) {
		ViewState state = getViewState(view);
		return state != null && state.hasAttribute(name);
	}

	public static AttributeMap getAttributeMap(View view) {
		return (AttributeMap)view.getTag(R.layout.activity_scanner);
	}

	public static String getViewIdentity(View view) {
		return (String)view.getTag(R.layout.dialog_box_confirm_layout);
	}

	public static Integer getViewIndex(View view) {
		return (Integer)view.getTag(R.layout.dialog_box_discount_layout);
	}

	/**
	 * The module type ViewModule.create stored on the view.
	 */
	public static String getViewType(View view) {
		return (String) view.getTag(R.layout.dialog_box_evaluation_layout);
	}

	/**
	 * Replaces any earlier scope with a new ViewScope for key.
	 */
	public static void setScope(View view, String key) {
		getViewState(view).setScope(new ViewScope(key));
	}

	/**
	 * Keeps the child element definitions a move brings along.
	 */
	public static void setChildren(View view, AttrObject elements) {
		getViewState(view).setElements(elements);
	}

	/**
	 * A source the image loader can't read: blank, the script's "null" or "undefined", a "$bind"
	 * value not yet bound, or a URL with a scheme other than http(s), file and asset. A path
	 * without a scheme is valid.
	 */
	public static boolean isInvalidSource(String source) {
		if (source == null || source.trim().isEmpty() || "null".equals(source) || "undefined".equals(source)
				|| isBindKey(source)) {
			return true;
		}
		return source.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*:.*") && !source.matches("(?is)(https?|file|asset):.*");
	}
}
