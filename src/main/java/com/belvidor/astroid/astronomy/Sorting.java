/*
 * Sorts lists in place, in the ascending order of one key list, with bidirectional bubble (shaker)
 * passes that alternate a backward and a forward sweep. The Double, Float and String variants
 * repeat every swap on a second list, so entries at the same index in both lists stay paired.
 * `sort` instead builds rows from several lists, sorts the rows by the first list's element and
 * writes each column back. The float, double and string variants sort in descending order when
 * `order` is 2 and ascending otherwise.
 */
package com.belvidor.astroid.astronomy;

import com.belvidor.astroid.DatePosition;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Sorting {

	/**
	 * Orders dates from earliest to latest, using `after` as the only comparison, so equal dates
	 * are never swapped; empty or one-element lists end after one pass with no swaps.
	 */
	public static <T> void shakersort(List<DatePosition> list) {
		int n = list.size();
	    int low = 1;
	    int high = n - 1;
	    int j = high;
	    do 
	    {
	        for (int i = high; i >= low; i--) {   
	            int i_prev = i - 1;
	            if (list.get(i_prev).after(list.get(i))) {
	                Collections.swap(list, i_prev, i);
	                j = i;
	            }
	        }        
	        // `j` holds the index of the last swap, so every slot before it is already settled; if
	        // nothing was swapped, `j` is still `high` and `low` passes `high`, which ends the
	        // loop.
	        low = j + 1;
	        
	        for (int i = low; i <= high; i++) {   
	            int i_prev = i - 1;
	            if (list.get(i_prev).after(list.get(i))) {
	                Collections.swap(list, i_prev, i);
	                j = i;
	            }
	        }   
	        // After the forward sweep, everything from `j` upward is in place, so the next
	        // backward sweep can stop below it.
	        high = j - 1;
	    } while (low <= high);
	}
	
	/**
	 * Needs at least one list, because `lists[0]` sets the row count, and every list must be as
	 * long as the first; shorter lists leave nulls in their column, which are written back.
	 */
	@SuppressWarnings("rawtypes")
	public static void sort(List... lists) {
		 
		 //convert to rows holding one element of each list
		 int[] dimensions = {lists[0].size(), lists.length}; 
		 
		    Object[][] tmp = (Object[][])Array.newInstance(Object.class
		        , dimensions);
		 
		 for (int i = 0; i < lists.length; i++) {
		  int j = 0;
		  for (Object o : lists[i]) {
		   tmp[j][i] = o;
		   j++;
		  }
		 }
		 
		 
		 //sort
		 Arrays.sort(tmp,new Comparator<Object[]>() {
		  @SuppressWarnings({ "unchecked", "rawtypes" })
		  
		  @Override
		  public int compare(Object[] o1, Object[] o2) {
		   // Only the first list's elements are compared, so they must be mutually `Comparable`.
		   // `Arrays.sort` on objects is stable, so rows with equal keys keep their relative
		   // order.
		   return ((Comparable)o1[0]).compareTo(o2[0]);
		  }
		 });
		 
		 //put it back
		 for (int i = 0; i < lists.length; i++) {
		  // Each list is cleared and refilled from its column, which keeps the same list objects
		  // that callers hold.
		  lists[i].clear();
		  for (Object[] os : tmp) {
		   lists[i].add(os[i]);
		  }
		 } 
		}
	
	
	public static <T> void shakersort(List<Double> pList, List<T> pList2) {
		int n = pList.size();
	    int low = 1;
	    int high = n - 1;
	    int j = high;
	    do 
	    {
	        for (int i = high; i >= low; i--) {   
	            int i_prev = i - 1;
	            if (pList.get(i_prev) > pList.get(i)) {
	                Collections.swap(pList, i_prev, i);
	                // `pList2` must be at least as long as `pList`, since it receives the same
	                // index swaps.
	                Collections.swap(pList2, i_prev, i);
	                j = i;
	            }
	        }        
	        low = j + 1;
	        
	        for (int i = low; i <= high; i++) {   
	            int i_prev = i - 1;
	            if (pList.get(i_prev) > pList.get(i)) {
	                Collections.swap(pList, i_prev, i);
	                Collections.swap(pList2, i_prev, i);
	                j = i;
	            }
	        }   
	        high = j - 1;
	    } while (low <= high);
		
	}

	
	public static <T> void shakersortF(List<Float> pList, List<T> pList2, int order) {
		int n = pList.size();
	    int low = 1;
	    int high = n - 1;
	    int j = high;
	    int sign = 1;
	    if (order == 2) {
	    	sign = -1;
	    }
	    do 
	    {
	        for (int i = high; i >= low; i--) {   
	            int i_prev = i - 1;
	            // Negating both sides turns the ascending test into a descending one; for example,
	            // with order 2, the pair [1, 3] compares -1 > -3 and is swapped to [3, 1].
	            if (sign*pList.get(i_prev) > sign*pList.get(i)) {
	                Collections.swap(pList, i_prev, i);
	                Collections.swap(pList2, i_prev, i);
	                j = i;
	            }
	        }        
	        low = j + 1;
	        
	        for (int i = low; i <= high; i++) {   
	            int i_prev = i - 1;
	            if (sign*pList.get(i_prev) > sign*pList.get(i)) {
	                Collections.swap(pList, i_prev, i);
	                Collections.swap(pList2, i_prev, i);
	                j = i;
	            }
	        }   
	        high = j - 1;
	    } while (low <= high);
		
	}

	public static <T> void shakersortD(List<Double> pList, List<T> pList2, int order) {
		int n = pList.size();
	    int low = 1;
	    int high = n - 1;
	    int j = high;
	    int sign = 1;
	    if (order == 2) {
	    	sign = -1;
	    }
	    do 
	    {
	        for (int i = high; i >= low; i--) {   
	            int i_prev = i - 1;
	            if (sign*pList.get(i_prev) > sign*pList.get(i)) {
	                Collections.swap(pList, i_prev, i);
	                Collections.swap(pList2, i_prev, i);
	                j = i;
	            }
	        }        
	        low = j + 1;
	        
	        for (int i = low; i <= high; i++) {   
	            int i_prev = i - 1;
	            if (sign*pList.get(i_prev) > sign*pList.get(i)) {
	                Collections.swap(pList, i_prev, i);
	                Collections.swap(pList2, i_prev, i);
	                j = i;
	            }
	        }   
	        high = j - 1;
	    } while (low <= high);
		
	}
	
	public static <T> void shakersortS(List<String> pList, List<T> pList2, int order) {
		int n = pList.size();
	    int low = 1;
	    int high = n - 1;
	    int j = high;
	    int sub = 0;
	    if (order == 2) {
	    	sub = 1;
	    }
	    do 
	    {
	        for (int i = high; i >= low; i--) {   
	            // With `sub` 1 the operands are reversed, so it compares element i against element
	            // i-1; for example, ["a", "b"] with order 2 tests "b" against "a", finds a
	            // positive result and swaps to ["b", "a"]. The comparison ignores case.
	            if ( pList.get(i - (1-sub)).compareToIgnoreCase(pList.get(i - sub )) > 0) {
	                Collections.swap(pList, i - 1, i);
	                Collections.swap(pList2, i - 1, i);
	                j = i;
	            }
	        }        
	        low = j + 1;
	    	
	        for (int i = low; i <= high; i++) {
	            if ( pList.get(i - (1-sub)).compareToIgnoreCase(pList.get(i - sub )) > 0) {
	                Collections.swap(pList, i - 1, i);
	                Collections.swap(pList2, i - 1, i);
	                j = i;
	            }
	        }        
	        
	        
	        high = j - 1;
	    } while (low <= high);
		
	}
}
