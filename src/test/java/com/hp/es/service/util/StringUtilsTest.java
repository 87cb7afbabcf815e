package com.hp.es.service.util;

import org.junit.Assert;
import org.junit.Test;

public class StringUtilsTest  {

	@Test
	public void testCleanStringForTmInsert()  {
		Assert.assertEquals("should be -","-", StringUtils.cleanStringForTmInsert(null, 10, true));
		Assert.assertEquals("should be null",null, StringUtils.cleanStringForTmInsert(null, 10, false));
		Assert.assertEquals("should be null",null, StringUtils.cleanStringForTmInsert("", 10, false));
		Assert.assertEquals("should be -","-", StringUtils.cleanStringForTmInsert("", 10, true));
		Assert.assertEquals("should be null", null, StringUtils.cleanStringForTmInsert("  ", 10, false));
		Assert.assertEquals("should be -","-", StringUtils.cleanStringForTmInsert("   ", 10, true));
		Assert.assertEquals("should be lala","lala", StringUtils.cleanStringForTmInsert("lala", 10, false));
		Assert.assertEquals("should be lala","lala", StringUtils.cleanStringForTmInsert("lala  ", 10, false));
		Assert.assertEquals("should be lala","la\uFFFDla", StringUtils.cleanStringForTmInsert("la\nla  ", 10, false));
		Assert.assertEquals("should be lala","la\uFFFDla", StringUtils.cleanStringForTmInsert("la\rla  ", 10, false));
		Assert.assertEquals("should be lala","la\uFFFD\uFFFDla", StringUtils.cleanStringForTmInsert("la\n\rla  ", 10, false));
		// Inner spaces survive because only the ends are trimmed. The cleaned text is exactly 10
		// characters, so a limit of 10 cuts nothing.
		Assert.assertEquals("should be lala","la\uFFFD\uFFFDla  \uFFFDa", StringUtils.cleanStringForTmInsert("la\n\rla  \na", 10, false));
		Assert.assertEquals("should be 12345","12345", StringUtils.cleanStringForTmInsert("12345", 5, false));
		// Trimming runs before the length check, so the trailing space is dropped and all five
		// digits fit within the limit of 5.
		Assert.assertEquals("should be 12345","12345", StringUtils.cleanStringForTmInsert("12345 ", 5, false));
		Assert.assertEquals("should be 12345","123\uFFFD4", StringUtils.cleanStringForTmInsert("123\n4", 5, false));
		Assert.assertEquals("should be 8A\uFFFD\uFFFD            D8 0","8A\uFFFD\uFFFD            D8 0", StringUtils.cleanStringForTmInsert("8A\uFFFD\n            D8 0B", 20, true));

	}


}
