/*
 * Parses list replies with BaseListResponse and checks the success, paging and failure fields. The
 * replies include a currentPage sent as text and a respCode sent as a number.
 */
package com.taltador.carcore.data.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.minidev.json.JSONValue;

import org.junit.Test;

public class BaseListResponseTest {

	private static BaseListResponse parse(String reply) {
		BaseListResponse list = new BaseListResponse();
		list.parse(JSONValue.parse(reply));
		return list;
	}

	@Test
	public void readsAListReplyWithItsPagingOrItsFailure() {
		// currentPage as text, as some replies send it
		BaseListResponse list = parse("{\"respCode\":\"0\",\"respDesc\":\"操作成功\",\"totalCount\":31,"
				+ "\"currentPage\":\"2\",\"totalPage\":3,\"results\":[{\"eventId\":\"e1\"},{\"eventId\":\"e2\"}]}");
		assertTrue(list.isSuccess());
		assertEquals(31, list.getTotalCount());
		assertEquals(2, list.getCurrentPage());
		// Page 2 of 3, so more pages follow.
		assertTrue(list.hasMore());
		assertEquals(2, list.getResultBody().size());

		// On page 3 of 3 hasMore is false even though the reply succeeded.
		assertFalse(parse("{\"respCode\":0,\"currentPage\":3,\"totalPage\":3,\"results\":[]}").hasMore());

		// a failed reply keeps its message
		list = parse("{\"respCode\":\"1\",\"respDesc\":\"用户不存在\"}");
		assertFalse(list.isSuccess());
		assertEquals("用户不存在", list.getRespDesc());
		// A failed reply carries no results list, so both hasResults and hasMore are false.
		assertFalse(list.hasResults());
		assertFalse(list.hasMore());
	}
}
