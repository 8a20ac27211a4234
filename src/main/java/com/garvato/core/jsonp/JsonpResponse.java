/*
 * Response contract pairing a URI with a string body on top of ProtoHeaderBase header fields.
 */
package com.garvato.core.jsonp;

import com.garvato.core.ent.protos.ProtoHeaderBase;

public interface JsonpResponse extends ProtoHeaderBase {
    void setUri(String uri);
    String getUri();

    String getBody();
    void setBody(String body);
}
