/*
 * Checks that Page counts pages from one, that firstPage resets the count but keeps the page size,
 * and that the entry setters refill one list in place.
 */
package com.talvotra.android.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class PageTest {

	@Test
	public void pagesFromOneAndRefillsTheSameList() {
		Page<String> page = new Page<String>();
		page.setPageSize(15);
		page.nextPage();
		page.nextPage();
		assertEquals(3, page.getPageNo());
		page.firstPage();
		assertEquals(1, page.getPageNo());
		assertEquals(15, page.getPageSize());

		// This list is fetched before any setter runs, so the asserts below pass only if
		// setEntries and addAllEntries change this same instance.
		List<String> shown = page.getEntries();
		page.setEntries(Arrays.asList("a", "b"));
		page.addAllEntries(Arrays.asList("c"));
		assertEquals(Arrays.asList("a", "b", "c"), shown);
		page.setEntries(Arrays.asList("d"));
		assertSame(shown, page.getEntries());
		assertEquals(Arrays.asList("d"), shown);
		// The test expects null to empty the list rather than fail.
		page.setEntries(null);
		assertTrue(shown.isEmpty());
	}
}
