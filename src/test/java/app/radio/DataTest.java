/*
 * Checks the generated data-binding mapper and the CategoryItem model. The mapper numbers its four
 * layouts from 1 and depends only on the base-adapters mapper. CategoryItem reads its JSON field
 * names and compares items by title alone.
 */
package app.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.databinding.DataBinderMapper;

import com.google.gson.Gson;
import com.melriria.radiopopular923fm.DataBinderMapperImpl;
import com.melriria.radiopopular923fm.R;
import com.melriria.radiopopular923fm.models.CategoryItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(RadioTestRunner.class)
public class DataTest {

    @Test
    public void mapperLooksUpFourLayoutsAndListsBaseAdapters() {
        int[] layouts = {R.layout.adapter_category, R.layout.adapter_category_item,
                R.layout.fragment_category, R.layout.fragment_category_detail};
        for (int i = 0; i < layouts.length; i++) {
            // Lookup ids follow the array's order, so adapter_category maps to 1 and
            // fragment_category_detail to 4.
            assertEquals(i + 1, DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.get(layouts[i]));
        }
        List<DataBinderMapper> dependencies = new DataBinderMapperImpl().collectDependencies();
        assertEquals(1, dependencies.size());
        assertTrue(dependencies.get(0) instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
    }

    @Test
    public void categoryItemReadsJsonNamesAndEqualsByTitle() {
        CategoryItem item = new Gson().fromJson("{\"id\":\"7\",\"added\":\"2024-01-02\",\"cat_id\":\"3\","
                + "\"image_file\":\"a.png\",\"title\":\"Jazz\"}", CategoryItem.class);
        assertEquals("7", item.itemId);
        assertEquals("2024-01-02", item.addedDate);
        assertEquals("3", item.categoryId);
        assertEquals("a.png", item.imageFile);
        // A fresh item that has only the same title equals the parsed one and shares its hash, so
        // id, date, category and image take no part in equality.
        CategoryItem same = new CategoryItem();
        same.title = "Jazz";
        assertEquals(item, same);
        assertEquals(item.hashCode(), same.hashCode());
        same.title = "Rock";
        assertNotEquals(item, same);
    }
}
