/*
 * Holds one page parsed by GetCommentsRequest: the total comment count, the Comment objects on the
 * page, and the cursor for the next page.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;

public final class CommentsResult
{
    final GetCommentsRequest owner;
    
    public int count = 0;
    public ArrayList list = new ArrayList();     // Comment(s)
    public String cursor = null;               // string
    
    public CommentsResult(GetCommentsRequest owner_parameter) {
       owner = owner_parameter;
    }
}
