/*
 * Plain data for one user folded into a merged message; toString prints only nickname, uid and
 * noble level.
 */
package com.yy.mobile.ui.publicchat;

public class MergeMessageInfo {
       public String nickname ="";
       public int nobleLevel=0;
       public long uid;
       public String userTag;
       public int comboTaskLevel;
       public boolean songChooseTail;	

      @Override
      public String toString(){
          return "{ nickname = " + nickname + ", uid = "+uid + " , nobleLevel = "+nobleLevel+" }.";
      }
      
}
