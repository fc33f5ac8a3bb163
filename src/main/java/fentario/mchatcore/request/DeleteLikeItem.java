/*
 * One like to remove, pairing a reqUserId with an activity id; it is held by the
 * DeleteLikesRequest that created it.
 */
package fentario.mchatcore.request;

public final class DeleteLikeItem
{
   final DeleteLikesRequest owner;
   public int reqUserId = 0;
   public String activityId = null;
     
   public DeleteLikeItem(DeleteLikesRequest owner_parameter, int reqUserId_parameter, String activityId_parameter)
   {
      owner = owner_parameter;
      reqUserId = reqUserId_parameter;
      activityId = activityId_parameter;
   }
}
