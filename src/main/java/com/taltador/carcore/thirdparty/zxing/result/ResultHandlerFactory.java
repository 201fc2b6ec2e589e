/*
 * Turns a raw ZXing decode result into a ParsedResult through ResultParser and then switches on
 * the parsed type.
 */
package com.taltador.carcore.thirdparty.zxing.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

public final class ResultHandlerFactory {

  private ResultHandlerFactory() {
  }

  public void makeResultHandler(Result rawResult) {
    ParsedResult result = parseResult(rawResult);
    switch (result.getType()) {
      
    default:
      break;
    }
  }

  /**
   * ResultParser chooses the ParsedResult subtype that fits the decoded text.
   */
  private static ParsedResult parseResult(Result rawResult) {
    return ResultParser.parseResult(rawResult);
  }

}
