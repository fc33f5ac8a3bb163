/*
 * One comment to delete, pairing its comment id with the activity it belongs to; it is held by the
 * DeleteCommentsRequest that created it.
 */
package fentario.mchatcore.request;

public final class DeleteCommentItem
{
   final DeleteCommentsRequest owner;
   
   public String commentId = null;
   public String activityId = null;

   public DeleteCommentItem(DeleteCommentsRequest owner_parameter, String commentId_parameter, String activityId_parameter) {
      owner = owner_parameter;
      commentId = commentId_parameter;
      activityId = activityId_parameter;
   }
}
