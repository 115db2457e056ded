/*
 * Static helpers for subclasses: addCategory builds a Category from a name and a tag, then passes
 * it to appendCategory, which adds it to the end of the given list.
 */
package app.session;

import java.util.List;

import tv.perception.android.model.Category;

public abstract class CategoryList {

	protected static void addCategory(List<Category> categoryList, String name, String tag) {
		Category category = new Category();
		category.setName(name);
		category.setTag(tag);
		appendCategory(categoryList, category);
	}

	protected static void appendCategory(List<Category> categoryList, Category category) {
		categoryList.add(category);
	}
}
