/*
 * Checks the tokenatindex formatter's indexing and errors, and the validity, encoding, tag and age
 * rules of TokenCacheEntry.
 */
package SolveVex;

import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest {
  @Test
  public void tokenAtCountsFromEitherEnd() throws Exception {
    TokenAtIndexFormatter formatter = new TokenAtIndexFormatter();
    // Indexes count from 1 at the start or from -1 at the end. On a,b,c, the indexes 0, 4 and -4
    // fall outside and give the empty string.
    String[][] cases = {{"2", "b"}, {"-1", "c"}, {"-3", "a"}, {"0", ""}, {"4", ""}, {"-4", ""}};
    for (String[] c : cases) assertEquals(c[0], c[1], formatter.evaluate("a,b,c", new String[] {",", c[0]}));
    // An empty delimiter is expected to split on whitespace, and a longer delimiter is matched as
    // a whole.
    assertEquals("y", formatter.evaluate("x y z", new String[] {"", "2"}));
    assertEquals("c", formatter.evaluate("a::b::c", new String[] {"::", "3"}));
    try {
      formatter.evaluate("a,b", new String[] {","});
      fail();
    } catch (ConnectorException e) {
      assertTrue(e.getMessage().endsWith("You must set two parameters."));
    }
    assertTrue(formatter.describe().startsWith("<rsb:info title='[rss:attr | tokenatindex(delimiter, integer_index)]'"));
  }

  @Test
  public void tokenCacheEntryRules() throws Exception {
    TokenCacheEntry entry = new TokenCacheEntry("abc".getBytes("UTF-8"), "r".getBytes("UTF-8"));
    assertTrue(entry.isValid());
    assertFalse(new TokenCacheEntry(new byte[0], null).isValid());
    assertEquals("YWJj", entry.getEncodedAccessToken());
    assertFalse(entry.matchesTag(null));
    entry.setTag("app");
    assertTrue(entry.matchesTag("app"));
    assertFalse(entry.matchesTag("other"));
    // The pause keeps the two entries from sharing a millisecond, so their ages differ.
    Thread.sleep(2);
    TokenCacheEntry later = new TokenCacheEntry("d".getBytes("UTF-8"), null);
    assertTrue(entry.isOlderThan(later));
    assertFalse(later.isOlderThan(entry));
  }
}
