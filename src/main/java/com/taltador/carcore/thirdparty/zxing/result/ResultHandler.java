package com.taltador.carcore.thirdparty.zxing.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public abstract class ResultHandler {

    ParsedResult result;
    Result rawResult;
    
    public ResultHandler(ParsedResult result) {
        this(result, null);
    }
    
    public ResultHandler(ParsedResult result, Result rawResult) {
        this.result = result;
        this.rawResult = rawResult;
    }
    
    public ParsedResult getResult() {
        return result;
    }

  /**
   * Create a possibly styled string for the contents of the current barcode.
   *
   * @return The text to be displayed.
   */
  public CharSequence getDisplayContents() {
    String contents = result.getDisplayResult();
    return contents.replace("\r", "");
  }

  /**
   * A convenience method to get the parsed type. Should not be overridden.
   *
   * @return The parsed type, e.g. URI or ISBN
   */
  public final ParsedResultType getType() {
    return result.getType();
  }

}
