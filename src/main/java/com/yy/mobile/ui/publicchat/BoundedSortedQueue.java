/*
 * Keeps at most limit items in an array ordered so that, by the comparator, higher-ranked items
 * come first, and every method that changes the array holds the one ReentrantLock. add walks from
 * the head and inserts the new item before the first element that compares lower, shifting the
 * rest right. If no element compares lower, add appends the item when there is room. A full queue
 * makes room by dropping its tail, so poll takes the best item and remove the worst.
 */
package com.yy.mobile.ui.publicchat;

import java.util.Comparator;
import java.util.concurrent.locks.ReentrantLock;

public class BoundedSortedQueue<T>{
   ReentrantLock lock;
   Object[] items;
   /**
    * The 11 is replaced by the constructor argument; the array length and every bounds check use
    * limit.
    */
   int limit = 11;
   int size;
   Comparator<? super T> comparator;
   public BoundedSortedQueue(int limit,Comparator<? super T> comparator){
       this.limit = limit;
       this.comparator = comparator;
       lock = new ReentrantLock();
       items = new Object[limit];
   }
   
   /**
    * Returns the head, the highest-ranked item, and shifts the rest one slot left; returns null
    * when the queue is empty.
    */
   public T poll(){
       lock.lock();
       try {
           if (size <= 0 || size > limit)
               return null;
           else {
               Object x = items[0];
               for(int i=0;i<size-1;i++){
                   items[i] = items[i+1];
                   
               }
               size--;
               return (T)x;
           }
       } finally {
           lock.unlock();
       }
       
   }
   /**
    * Drops the tail, the lowest-ranked item. insertAt calls this while add already holds the lock,
    * which works because a ReentrantLock lets the same thread lock again.
    */
   public T remove(){
       Object x = null;
       lock.lock();
       try {
           if (size <= 0 || size > limit)
               return null;
           else {
                x = items[size-1];
               items[size-1] = null;  
               size--;

           }
           return (T)x;
       } finally {
           lock.unlock();
       }
       
   }
   
   
    public boolean add(T message) {
        boolean ret = false;
        if(message==null|| comparator == null)
            return ret;
        lock.lock();
        try {
            // insert before the first item that compares lower; otherwise append if there is room
            for(int i=0;i<size;i++){
                Object item = items[i];
                // Ties keep arrival order: an equal item does not compare lower, so the new one
                // lands after it. Example with limit 3 and [9,5,2]: adding 7 stops at 5 (index 1),
                // the full queue drops 2, 5 shifts to slot 2, giving [9,7,5].
                if(comparator.compare((T) item, message)<0){
                	ret = insertAt(message,i);
                    return ret;
                }
            }
            // A full queue with no lower-ranked item rejects the message, and add returns false.
            if(size!=limit){
                items[size] = message;
                size++;
                return true;
            }
            return ret;
        } finally {
            lock.unlock();
        }
    }
    
    private boolean insertAt(T message,int index){
        if(message==null||index<0||index>size)
            return false;
        if(size==limit){
            remove();
        }
    
        for(int i=size-1;i>=index;i--){
                items[i+1] = items[i];
            
        }
        
        items[index] = message;
        size++;
        
        return true;
        
    }
   
   
   
   public void clear(){
       lock.lock();
       try {
           size = 0;
           for(int i=0;i<limit;i++){
               items[i] = null;
           }
           
       } finally {
           lock.unlock();
       }
   }
   
   public boolean isEmpty(){
       
       lock.lock();
       try {
           return size==0;
           
       } finally {
           lock.unlock();
       }
       
   }
   
   public int size(){
       return size;
   }
   
   @Override
   public String toString(){
       lock.lock();
       try {
           int maxIndex = this.size;
           if (this.size == 0)
               return "[]";

           StringBuilder sb = new StringBuilder();
           sb.append('[');
           for (int i = 0; ; i++) {
               Object p = items[i];
               sb.append(p == this ? "(this Collection)" : p);
               if (i == maxIndex - 1)
                   return sb.append(']').toString();
               sb.append(',').append(' ');
           }
           
       } finally {
           lock.unlock();
       }
   }
   
   

}
