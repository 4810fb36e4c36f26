package com.evvolia.playmaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	/** R.java is kept by hand: each of its fields that has a resource must name that resource. */
	@Test
	public void everyResourceKeepsItsRJavaId() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// R.styleable ints are attribute indexes, not resource ids, so they cannot be
				// looked up by name.
				if (field.getType() != int.class || type == R.styleable.class)
					continue;
				try {
					assertEquals(field.getName(), resources.getResourceEntryName(field.getInt(null)));
					found++;
				} catch (Resources.NotFoundException e) {
					// R.java names resources of the libraries that this build does not ship
				}
			}
		}
		// Requiring 50 matches keeps the test from passing when every lookup throws
		// NotFoundException.
		assertTrue(found >= 50);
	}
}
