/*
 * Picks one token out of a delimited string by a 1-based position, where negative positions count
 * back from the end, and also returns a fixed markup description of the two inputs it takes.
 * evaluate reads the delimiter from parameters[0] and the position from parameters[1].
 */
package SolveVex;

public class TokenAtIndexFormatter extends AbstractFormatter implements Formatter {

  /**
   * The title embeds the formatter name from StringUtils, and the inputs are declared delimiter
   * first, then index, matching the parameter order evaluate reads.
   */
  public String describe() {
    StringBuilder description = new StringBuilder();
    description.append("<rsb:info title='[rss:attr | "+StringUtils.formatterName(this))
            .append("(delimiter, integer_index)]' desc='Splits the string represented by the attribute value into tokens delimited by the first parameter and returns the token at the index specified by the second parameter; counts from the left.'>");
    description.append("<ns prefix=String         name=http://www.vendor.example/formatters/string />");
    description.append("<input name='delimiter' desc='The string used as a separator for splitting the string into tokens.' required='true' />");
    description.append("<input name='index' desc='The index of the token requested where the first token is at index 1.' required='true' />");
    description.append("<output desc='The requested token.'/>");
    description.append("</rsb:info>");
    return description.toString();
  }

  @Override
  public String evaluate(String input, String[] parameters) throws ConnectorException {
    // Fewer than two parameters throws before anything is parsed; any extra parameters are
    // ignored.
    if (parameters.length < 2) throw new ConnectorException(StringUtils.formatterName(this), "You must set two parameters.");

    // The index text is parsed with 1 passed as the fallback value.
    int desiredTokenIndex = StringUtils.parseInt(parameters[1], 1);
    // A zero index or null/empty input returns an empty string without splitting.
    if (desiredTokenIndex == 0 || StringUtils.isNullOrEmpty(input)) {
      return "";
    }
    int index;
    // A null or empty delimiter falls back to a single space.
    String[] tokens = StringUtils.split(input, false, StringUtils.isNullOrEmpty(parameters[0]) ? " " : parameters[0]);
    int tokenCount = tokens.length;
    if (desiredTokenIndex < 1 || desiredTokenIndex > tokenCount) {
      // a negative index counts back from the last token
      if (desiredTokenIndex >= 0 || tokenCount + desiredTokenIndex < 0) {
        return "";
      }
      else {
        index = desiredTokenIndex + tokenCount;
      }
    }
    else {
      // Converts the 1-based position to an array index, so position 2 reads tokens[1].
      index = desiredTokenIndex - 1;
    }
    return tokens[index];
  }
}
