// Stand-in for the Naver Cafe SDK's PlugError (com.naver.glink:cafe-sdk): a failed request's error.
package com.naver.plug.core.api;

public class PlugError {
}
