/*
 * Contract for testing text against a high-level and a finance sensitive-word list, plus
 * shieldWord, which maps one string to another.
 */
package com.garvato.core.sensitivewords;

import com.garvato.core.CoreMarker;

public interface ISensitiveWordsCore extends CoreMarker {

    /**
     * 包含普通高级敏感词
     */
    public boolean containHighSensitiveWord(String data);

   
    /**
     * 包含金融敏感词
     */
    public boolean containFinanceSensitiveWord(String str);
    
    public String shieldWord(String data);
 
}
