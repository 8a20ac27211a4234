/*
 * Builds and serves two sensitive-word lists that are fetched over the network. After a delay the
 * constructor requests a config JSON naming both list URLs, or, when offline, registers for
 * connectivity changes and requests once the network is back. URLs from the config are saved to
 * prefs; a missing config value, a bad config or a failed request falls back to the saved URL,
 * then to a built-in default. The high-level list is Base64 text loaded into the AhoCorasickUtils
 * dictionary, which containHighSensitiveWord and shieldWord query. The finance list is XML parsed
 * into FinanceSensitiveWord rules that replace financeWords under the instance lock that
 * containFinanceSensitiveWord also holds.
 */
package com.garvato.core.sensitivewords;

import android.util.Base64;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.CacheTtlForever;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.StringRequest;
import com.yy.mobile.util.AhoCorasickUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements IConnectivityClient only so it can be added with CoreManager.addClient while offline
 * and removed again once a query starts.
 */
public class SensitiveWordsCoreImpl extends AbstractBaseCore implements ISensitiveWordsCore,
        IConnectivityClient {

    private final static String TAG = "SensitiveWordsCoreImpl";

    /**
     * Delay passed to postDelayed before the first config query in the constructor.
     */
    private static final long startDelay = 3000;

    /**
     * Holds the last high-level list URL delivered by the config, read back as the fallback before
     * the built-in default.
     */
    private final static String HIGH_WORD_LIST_URL_PREF_KEY = "PREF_HIGH_KWORD_LIST_URL";

    
    /**
     * Same role as the high-level key, for the finance list URL.
     */
    private final static String FINANCE_WORD_LIST_URL_PREF_KEY = "PREF_FINANCE_KWORD_LIST_URL";

    /**
     * Built-in defaults, used only when prefs hold no URL for the list.
     */
    private final static String highWordListUrl = "http://wordlist.example/HighKWordlist.txt";

    private final static String normalWordListUrl = "http://wordlist.example/NormalKWordlist.txt";
    
    private final static String financeWordListUrl = "http://wordlist.example/financekwordlist";

    /**
     * Compiled once here; containFinanceSensitiveWord uses them with find(), so a match anywhere
     * in the text counts.
     */
    private Pattern numericPattern, emailPattern, phoneNumberPattern;

    
    /**
     * Replaced wholesale by the finance parser and read by containFinanceSensitiveWord, both under
     * the instance lock; empty until the first finance list is parsed.
     */
    private List<FinanceSensitiveWord> financeWords ;
    
    public SensitiveWordsCoreImpl() {
        // Any run of digits, so "abc7" already matches.
        numericPattern = Pattern.compile("[0-9]+");
        emailPattern = Pattern.compile("[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+\\.[a-zA-Z0-9_-]");
        // A 1, one or more of 3-8, then nine digits: "13812345678" matches, with [3-8]+
        // backtracking to "3" so that "812345678" supplies the nine digits.
        phoneNumberPattern = Pattern.compile("[1][3-8]+\\d{9}");
        financeWords = new CopyOnWriteArrayList<SensitiveWordsCoreImpl.FinanceSensitiveWord>();
       
        // If the network is down when the delay ends, no query is made now; onConnectivityChange
        // issues it later.
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    querySensitiveWords();
                } else {
                    MLogger.info(TAG, "no network available, listen net state change, query after network ok");
                    CoreManager.addClient(SensitiveWordsCoreImpl.this);
                }
            }
        }, startDelay);
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState newState) {
        // Any state other than NetworkUnavailable counts as online; the client is removed first so
        // that later state changes do not start further queries.
        if (newState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            MLogger.info(TAG, "network is " + newState.name() + ", remove listener and query");
            CoreManager.removeClient(this);
            querySensitiveWords();
        }
    }

    /**
     * Fetches the config; success goes to parseSensitiveWords and any request error goes to
     * onSensitiveWordsFailed, so both lists are requested on either path.
     */
    private void querySensitiveWords() {
        MLogger.info(TAG, "querySensitiveWords");
        HttpManager.getInstance().submitStringRequest(UrlConfig.SensitiveWordsConfigUrl, null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLogger.info(TAG, "querySensitiveWords onResponse length:" + EmptyUtils.size(response));
                        parseSensitiveWords(response);
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError e) {
                        MLogger.error(TAG, "querySensitiveWords onErrorResponse " + e);
                        onSensitiveWordsFailed();
                    }
                });
    }

    private void parseSensitiveWords(String response) {
        MLogger.info(TAG, "parseSensitiveWord");
        // An empty config is treated like a failed request, so the lists still load from saved or
        // default URLs.
        if (response == null || response.length() == 0) {
            onSensitiveWordsFailed();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            // org.json optString yields "" for an absent key, so the empty checks below cover both
            // a missing and a blank entry.
            String highListUrl = jsonObject.optString("highKWord");
            String financeWordlist = jsonObject.optString("financeKWord");

            // A URL from the config is saved so that later failures can reuse it; otherwise the
            // saved URL, or the default if none is saved, is used.
            if (EmptyUtils.empty(highListUrl)) {
                highListUrl = CommonPrefs.getInstance().getString(HIGH_WORD_LIST_URL_PREF_KEY,
                        highWordListUrl);
            } else {
                CommonPrefs.getInstance().put(HIGH_WORD_LIST_URL_PREF_KEY, highListUrl);
            }

            if(EmptyUtils.empty(financeWordlist)){
            	financeWordlist = CommonPrefs.getInstance().getString(FINANCE_WORD_LIST_URL_PREF_KEY, financeWordListUrl);
            }else {
            	 CommonPrefs.getInstance().put(FINANCE_WORD_LIST_URL_PREF_KEY, financeWordlist);
			}

            // The two list requests run independently; one failing does not stop the other.
            queryHighSensitiveWords(highListUrl);
            queryFinanceSensitiveWords(financeWordlist);
          
            
        } catch (Throwable e) {
            // Malformed JSON ends here and falls back to the saved or default URLs.
            MLogger.error(TAG, "parseSensitiveWord error!" + e);
            onSensitiveWordsFailed();
        }
    }

    /**
     * Requests both lists from the URLs last saved in prefs, or from the built-in defaults when
     * none are saved.
     */
    private void onSensitiveWordsFailed() {
        MLogger.info(TAG, "onGetSensitiveWordFailed");
        String highListUrl = CommonPrefs.getInstance().getString(HIGH_WORD_LIST_URL_PREF_KEY,
                highWordListUrl);
        
        String financeListUrl = CommonPrefs.getInstance().getString(FINANCE_WORD_LIST_URL_PREF_KEY,
        		financeWordListUrl);

        queryHighSensitiveWords(highListUrl);
        queryFinanceSensitiveWords(financeListUrl);
    }

    @Override
    public boolean containHighSensitiveWord(String data) {
        // Empty or null input returns false without consulting the dictionary.
        if (EmptyUtils.empty(data)) {
            return false;
        }
        return AhoCorasickUtils.javaContainsSensitiveWord(data);
    }

    @Override
    public String shieldWord(String data) {
    	 // Empty or null input yields "" rather than null.
    	 if (EmptyUtils.empty(data)) {
             return "";
         }
         return AhoCorasickUtils.javaShieldWord(data);
	}

    @Override
    public synchronized boolean containFinanceSensitiveWord(String str) {
    	 if (EmptyUtils.empty(str)) {
             return false;
         }else{
        	 // Rules are checked in list order and the first rule that matches returns true; a
        	 // rule with neither type flag set is skipped.
        	 for(FinanceSensitiveWord sensitiveWord : financeWords){
        		 // Combination rule: every flagged pattern must be found and every keyword must
        		 // occur. With containNumeric and keyword "转账", "转账123" matches but "转账" alone
        		 // does not.
        		 if(sensitiveWord.isCombinationType){
        			if(sensitiveWord.containNumeric && !numericPattern.matcher(str).find()){
        				continue;
        			}
        			if(sensitiveWord.containEmail && !emailPattern.matcher(str).find()){
        				continue;
        			}
        			
        			if(sensitiveWord.containPhoneNumber && !phoneNumberPattern.matcher(str).find()){
        				continue;
        			}
        			//所有的敏感词都包含
        			boolean contain = false;
        			// With no keywords the rule matches once its flagged patterns passed, but only
        			// if at least one flag is set; a rule with no keywords and no flags never
        			// matches.
        			if(sensitiveWord.keywords.size() > 0){
        				contain = true;
        				for(String keyword : sensitiveWord.keywords){
            				if(!str.contains(keyword)){
            					contain = false;
            					break;
            				}
            			}
            			
	        			if(contain){
	        				return true;
	        			}
        			}else if(sensitiveWord.containNumeric || sensitiveWord.containEmail || sensitiveWord.containPhoneNumber){
        				return true;
        			}
        			
        		 }else if(sensitiveWord.isMatchType){
        			 //有一个敏感词包含即可
        			 if(sensitiveWord.containNumeric && numericPattern.matcher(str).find()){
        				 return true;
        			 }
        			 if(sensitiveWord.containEmail && emailPattern.matcher(str).find()){
         				return true;
         			}
         			
         			if(sensitiveWord.containPhoneNumber && phoneNumberPattern.matcher(str).find()){
         				return true;
         			}
         			
        			 for(String keyword : sensitiveWord.keywords){
        				 if(str.contains(keyword)){
        					 return true;
        				 }
        			 }
        		 }
        	 }
         }
             // Reached when no rule matched, including before any finance list has been loaded.
             return false;
	}
    
    
    /**
     * Requests the high-level list with gzip off and the CacheTtlForever cache policy; on error it
     * retries from the saved URL.
     */
    private void queryHighSensitiveWords(final String url) {
        MLogger.info(TAG, "queryHighSensitiveWords url:" + url);
        StringRequest request = new StringRequest<String>(HttpManager.getInstance().getCache(), url,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        MLogger.debug(TAG, "queryHighSensitiveWords, onResponse.length:" + EmptyUtils.size(response));
                        // An empty body leaves the current dictionary untouched.
                        if (response == null || response.length() == 0) {
                            return;
                        }
                        // parse file
                        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Flag 0 is Android's Base64.DEFAULT; invalid Base64 throws
                                    // and is caught and logged below.
                                    byte[] decode = Base64.decode(response, 0);
                                    // The decoded bytes are read with the charset named "unicode";
                                    // an unsupported name throws and is caught below.
                                    String data = new String(decode, "unicode");
                                    MLogger.debug(TAG, "queryHighSensitiveWords, data.length:" + data.length());
                                    // Debug builds also write the decoded list into the config
                                    // directory so it can be inspected.
                                    if (AppConfig.getInstance().isDebuggable()) {
                                        String savePath = AppConfig.getInstance().getConfigDir().getAbsolutePath() + "/HighKWordlist.txt";
                                        FileUtils.writeToFile(data, savePath);
                                        MLogger.debug(TAG, "queryHighSensitiveWords, save file:" + savePath);
                                    }
                                    // Clearing the dictionary first makes the new list replace the
                                    // old words instead of adding to them.
                                    AhoCorasickUtils.javaDestroyDict();
                                    // Entries are separated by CRLF: "a\r\nb" gives ["a","b"],
                                    // while lines separated only by "\n" stay one entry.
                                    String[] words = data.split("\r\n");
                                    for (int i = 0; i < words.length; i++) {
                                        // The second argument is true only for the final entry:
                                        // three words pass false, false, true.
                                        AhoCorasickUtils.javaAddWord(words[i], (i == words.length - 1));
                                    }
                                    MLogger.debug(TAG, "queryHighSensitiveWords, words.length:" + words.length);
                                } catch (Throwable e) {
                                    MLogger.errorWithStack(TAG, "queryHighSensitiveWords onResponse error! ", e);
                                }
                            }
                        }, 0);
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError e) {
                MLogger.error(TAG, "queryHighSensitiveWords, onErrorResponse:" + e);
                // Retries only when the saved URL differs from the one that failed; when the saved
                // URL itself fails, the two are equal and the chain stops.
                String _url = CommonPrefs.getInstance().getString(HIGH_WORD_LIST_URL_PREF_KEY,
                        highWordListUrl);
                if (!url.equals(_url)) {
                    queryHighSensitiveWords(_url);
                }
            }
        });
        request.setAcceptGzip(false);
        request.setCachePolicy(new CacheTtlForever());
        HttpManager.getInstance().submitRequest(request);
    }

    
    private void queryFinanceSensitiveWords(final String url) {
        MLogger.info(TAG, "queryFinanceSensitiveWords url:" + url);
        StringRequest request = new StringRequest<String>(HttpManager.getInstance().getCache(), url,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        MLogger.debug(TAG, "queryFinanceSensitiveWords, onResponse.length:" + EmptyUtils.length(response));
                        if (EmptyUtils.empty(response)) {
                            return;
                        }
                        // parse file
                        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                   
                                    // Debug builds save the raw XML before parsing.
                                    if (AppConfig.getInstance().isDebuggable()) {
                                        String savePath = AppConfig.getInstance().getConfigDir().getAbsolutePath() + "/financeKWordList.txt";
                                        FileUtils.writeToFile(response, savePath);
                                        MLogger.debug(TAG, "queryHighSensitiveWords, save file:" + savePath);
                                    }
                                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                                    // the list comes from the network: keep external entities and DTDs out
                                    try {
                                        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                                    } catch (ParserConfigurationException ignored) {
                                        // not every parser supports these features
                                    }
                                    // The feature settings above apply to the builder made from
                                    // this factory.
                                    DocumentBuilder docBuilder = dbf.newDocumentBuilder();
                                    // getBytes() encodes with the platform default charset before
                                    // the parser reads the bytes.
                                    ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
                                    Document doc = docBuilder.parse(is);
                                    Element root = doc.getDocumentElement();

                                    // getElementsByTagName finds keyword elements at any depth
                                    // under the root, in document order.
                                    NodeList keywordNode = root.getElementsByTagName("keyword");

                                    // A document with no keyword elements yields an empty list,
                                    // which clears the rules.
                                    if(keywordNode != null){
                                    	final List<FinanceSensitiveWord> _words = new ArrayList<FinanceSensitiveWord>();
                                       	for(int i = 0 ; i < keywordNode.getLength(); i++){
                                    		final NodeList childNodes = keywordNode.item(i).getChildNodes();
                                    		FinanceSensitiveWord _keyword = new FinanceSensitiveWord();
                                            // A keyword element without a type attribute makes
                                            // getNamedItem return null and throw here; the catch
                                            // below then keeps the previous rules. A type other
                                            // than "combination" or "match" gives a rule that
                                            // never matches.
                                            if (keywordNode.item(i).getAttributes().getNamedItem("type").getNodeValue().equals("combination")){
                                            	_keyword.isCombinationType = true;
                                            }else if (keywordNode.item(i).getAttributes().getNamedItem("type").getNodeValue().equals("match")){
                                            	_keyword.isMatchType = true;
                                            }
                                            
                                            // Only direct children count. Each text child adds its
                                            // content as a keyword, and a numeric, email or
                                            // mobile_phone_number child sets its flag whatever it
                                            // contains, so <keyword
                                            // type="combination"><text>贷款</text><numeric/></keyword>
                                            // needs both "贷款" and a digit.
                                            for(int j = 0 ; j < childNodes.getLength(); j++){
                                            	Node _node = childNodes.item(j);
                                            	if(_node.getNodeName().equals("text")){
                                            		_keyword.keywords.add(_node.getTextContent());
                                            	}else if(_node.getNodeName().equals("numeric")){
                                            		_keyword.containNumeric = true;
                                            	}else if(_node.getNodeName().equals("email")){
                                            		_keyword.containEmail = true;
                                            	}else if(_node.getNodeName().equals("mobile_phone_number")){
                                            		_keyword.containPhoneNumber = true;
                                            	}
                                            }
                                            _words.add(_keyword);
                                    	}
                                    	// The rules are built in a local list first and then
                                    	// swapped under the lock held by
                                    	// containFinanceSensitiveWord, so no check sees a
                                    	// half-filled list.
                                    	synchronized (SensitiveWordsCoreImpl.this) {
                                    		financeWords.clear();
                                    		financeWords.addAll(_words);
                                    	}
                                    	
                                    	
                                    	MLogger.debug(TAG, "queryFinanceSensitiveWords, words.length:" + financeWords.size());
                                    	
                                    }
                                } catch (Throwable e) {
                                    MLogger.errorWithStack(TAG, "queryFinanceSensitiveWords, onResponse error! ", e);
                                }
                            }
                        }, 0);
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError e) {
                MLogger.error(TAG, "queryFinanceSensitiveWords, onErrorResponse:" + e);
                // Same single fallback to the saved URL as for the high-level list.
                String _url = CommonPrefs.getInstance().getString(FINANCE_WORD_LIST_URL_PREF_KEY,
                        financeWordListUrl);
                if (!url.equals(_url)) {
                    queryFinanceSensitiveWords(_url);
                }
            }
        });
        // Unlike the high-level request, this one does not call setAcceptGzip.
        request.setCachePolicy(new CacheTtlForever());
        HttpManager.getInstance().submitRequest(request);
    }
    
    
    /**
     * One finance rule; its fields are package-private and are filled only by the XML parser in
     * queryFinanceSensitiveWords.
     */
    public class FinanceSensitiveWord{
		/**
		 * 是否是组合类型
		 */
		boolean isCombinationType = false;
		
		/**
		 * 是否是命中类型
		 */
		boolean isMatchType = false;
    	/**
    	 * 包含数字
    	 */
    	boolean containNumeric = false;
    	
    	/*
    	 * 包含邮箱
    	 */
    	boolean containEmail = false;
    	
    	/**
    	 * 包含手机号
    	 */
    	boolean containPhoneNumber = false;
    	

    	/**
    	 * Literal substrings from text children, checked with String.contains and so
    	 * case-sensitive; an empty text child matches any input.
    	 */
    	List<String> keywords = new ArrayList<String>();

		/**
		 * Prints every flag and the keyword list, which helps when logging parsed rules.
		 */
		@Override
		public String toString() {
			return "FinanceSensitiveWord{" +
					"isCombinationType=" + isCombinationType +
					", isMatchType=" + isMatchType +
					", containNumeric=" + containNumeric +
					", containEmail=" + containEmail +
					", containPhoneNumber=" + containPhoneNumber +
					", keywords=" + keywords +
					'}';
		}
	}
}
