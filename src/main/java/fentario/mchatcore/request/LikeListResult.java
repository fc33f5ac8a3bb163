/*
 * Holds one page parsed by GetLikeListRequest: the total like count, the likers as Comment
 * objects, and the cursor for the next page.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;

public final class LikeListResult
{
   final GetLikeListRequest owner;
   
   public int count = 0;
   public ArrayList list = new ArrayList();          // Comment(s)
   public String cursor = null;           // string
   
   public LikeListResult(GetLikeListRequest owner_parameter) {
      owner = owner_parameter;
   }
}
