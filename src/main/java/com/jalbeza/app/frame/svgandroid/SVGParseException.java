/*
 * Unchecked exception that carries a message, a cause, or both, so code that throws it needs no
 * throws clause.
 */
package com.jalbeza.app.frame.svgandroid;

public class SVGParseException extends RuntimeException {

  public SVGParseException(String message) {
    super(message);
  }

  public SVGParseException(String message, Throwable cause) {
    super(message, cause);
  }

  public SVGParseException(Throwable cause) {
    super(cause);
  }

}
