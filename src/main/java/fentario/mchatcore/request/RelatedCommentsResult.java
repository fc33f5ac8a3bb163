/*
 * Holds one page from GetRelatedCommentsRequest: the Comment objects returned and the cursor for
 * fetching the next page.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;

 public final class RelatedCommentsResult
{
   final GetRelatedCommentsRequest owner;

   public ArrayList comments = new ArrayList();     // Comment(s)
   public String nextCursor = null;               // string
   
   public RelatedCommentsResult(GetRelatedCommentsRequest owner_parameter) {
      owner = owner_parameter;
   }
}
