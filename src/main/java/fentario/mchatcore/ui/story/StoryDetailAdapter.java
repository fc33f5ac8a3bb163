/*
 * Backs the story detail list, which shows the story as a header row followed by either its
 * comments or its likes, chosen by mode. Comments and likes live in separate lists, and only the
 * selected one is copied into items, so mode switches and loaded pages touch items only for the
 * visible list. loadMore starts paged requests whose callbacks write counts, cursors and flags
 * back into these package fields. The click listener and the like and unlike callbacks edit the
 * same fields directly.
 */
package fentario.mchatcore.ui.story;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.Callback;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.DimensionIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ReferenceCache;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.feed.Story;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.util.StringUtil;

public final class StoryDetailAdapter extends BaseAdapter implements Callback {
	/**
	 * Holds header bitmaps looked up by the story's version; reset clears it.
	 */
	ReferenceCache bitmapCache;
	
	Story story = null;
	ArrayList comments = new ArrayList(); //only comments
	ArrayList likes = new ArrayList(); //only likes
	boolean loadingComments = false;
	boolean loadingLikes = false;
	/**
	 * Both start true, so the first loadMore of each kind sends a request.
	 */
	boolean hasMoreComments = true;
	boolean hasMoreLikes = true;
	/**
	 * Null until a page arrives; each callback stores the cursor that the next request sends.
	 */
	String commentCursor = null;
	String likeCursor = null;
	int commentCount = 0;
	int likeCount = 0;
	/**
	 * Index 0 holds the Story head after construction and Comment rows follow it, which is why
	 * single new entries are inserted at index 1.
	 */
	ArrayList items = new ArrayList(); //may contain story head
	DisplayMode mode = DisplayMode.EShowComments;
	
    WeakReference hostRef;
	StoryCommentListener host;
	Context context;
    /**
     * Half the screen width until a constructor overwrites both with dimension resources; the
     * values are shared by every adapter and by PhotoClickListener.
     */
    static int thumbWidth = AppConfig.getScreenWidth() / 2;
    static int thumbHeight = AppConfig.getScreenWidth() / 2;
	
	public StoryDetailAdapter(Context context, Story story, DisplayMode mode, StoryCommentListener host) {
		bitmapCache = new ReferenceCache();
		
		this.context = context;
		this.story = story;
		this.host = host;
		this.mode = mode;
		this.hostRef = new WeakReference(host.getListView());
		thumbWidth = this.context.getResources().getDimensionPixelSize(DimensionIds.dj_activities_update_avatar_width);
		thumbHeight = this.context.getResources().getDimensionPixelSize(DimensionIds.dj_activities_update_avatar_height);
		
		items.add(this.story);
	}
	
	/**
	 * Writes both header button labels from the counts; it does nothing before getView has built
	 * the header holder.
	 */
	final void updateCounts() {
		if(headHolder != null) {
			headHolder.commentsButton.setText("评论<" + commentCount + ">");
			headHolder.likesButton.setText("喜欢<" + likeCount + ">");
		}
	}
	
	//clear datas
	@Override
	public final void reset() {
		// Items is cleared as well, so the Story head is no longer in it afterwards and nothing
		// here adds it back.
		comments.clear();
		likes.clear();
		items.clear();
		
		bitmapCache.clear();
	}
	
	/**
	 * Puts the comment first in the story's list and in the adapter's list, and right after the
	 * head row when comments are visible; the count then rises by one.
	 */
	public final void addComment(Comment comment) {
		story.comments.add(0, comment);
		comments.add(0, comment);
		
		if(this.mode == DisplayMode.EShowComments) {
			items.add(1, comment);
			this.notifyDataSetChanged();
		}
		
		this.commentCount++;
		
		updateCounts();
	}
	
    /**
     * With force both kinds are requested, otherwise only the kind matching mode. Each kind is
     * guarded by its loading flag, so a call made before the callback clears the flag does
     * nothing. Any early return in the comments branch also skips the likes branch.
     */
    public synchronized final void loadMore(boolean force) {
		if(force || this.mode == DisplayMode.EShowComments) {
			if(this.loadingComments) {
				return;
			}
			
			this.loadingComments = true;
			
			//see if is loadable more
			if(!hasMoreComments) {
			    // No request is sent once the last page has arrived, but the host is still told
			    // that loading finished so its loading state clears.
			    this.host.onLoadFinished();
			    this.loadingComments = false;
				return;
			}
			
	    	// send out req
	    	StoryRequestHandler.getInstance().requestTag(new CommentsLoadCallback(this), story.activityId, this.commentCursor);
		}
		
		if(force || this.mode == DisplayMode.EShowLikes) {
			if(this.loadingLikes) {
				return;
			}
			
			this.loadingLikes = true;
			
			//see if is loadable more
			if(!hasMoreLikes) {
					this.host.onLoadFinished();
					this.loadingLikes = false;
				return;
			}
			
			// send out req
	    	StoryRequestHandler.getInstance().requestRanking(new LikesLoadCallback(this), story.activityId, this.likeCursor);
		}
    }
    
    /**
     * In the story's list, entries are matched by commentId and only the last match is removed.
     * The adapter's lists use remove(Object), which relies on equals of the passed comment.
     */
    public final void removeComment(Comment comment) {
		for(int i = story.comments.size() - 1 ; i >= 0 ; -- i) {
			Comment comment2 = (Comment)story.comments.get(i);
			if(comment2.commentId.equals(comment.commentId)) {
				story.comments.remove(comment2);
				break;
			}
		}
    	comments.remove(comment);
    	if(this.mode == DisplayMode.EShowComments) {
    		items.remove(comment);
    		this.notifyDataSetChanged();
    	}
    	
    	// The count drops by one whether or not an entry matched.
    	this.commentCount--;
    	
    	updateCounts();
    }
    
    /**
     * Works like removeComment, except that story entries are matched by userId.
     */
    public final void removeLike(Comment comment) {
    	for(int i = story.likes.size() - 1 ; i >= 0 ; -- i) {
    		Comment comment2 = (Comment)story.likes.get(i);
    		if(comment2.userId == comment.userId) {
    			story.likes.remove(comment2);
    			break;
    		}
    	}
    	likes.remove(comment);
    	if(this.mode == DisplayMode.EShowLikes) {
    		items.remove(comment);
    		this.notifyDataSetChanged();
    	}
    	
    	this.likeCount--;
    	
    	updateCounts();
    }

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
	    /*
	     * story head always at the beginning
	     */
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		// Every row reports type 0, so recycled views of any kind can arrive in getView, which
		// checks the holder class on convertView's tag before reusing one.
		return 0;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}
	
    /**
     * Reassigned each time the header row is bound; the click listener and the callbacks read its
     * buttons, so it stays null until the header is first shown.
     */
    HeadHolder headHolder;
    /**
     * Shared by every header image request made in getView.
     */
    private ImageTask imageListener = new HeadImageListener(this);
    private View.OnClickListener clickListener = new StoryClickListener(this);
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	    Object obj = this.getItem(position);
	    
	    View view = null;
	    
        if(obj instanceof Story) {
            ///////////////////////head/////////////////////////////
            
        	Story update = (Story)obj;
        	// A recycled view is reused as the header only if its tag is a HeadHolder.
        	if(convertView != null && convertView.getTag() instanceof HeadHolder) {
        		view = convertView;
        		headHolder = (HeadHolder)view.getTag();
		    	
        		headHolder.image.getTag();
        		
        	}
        	else {
		        //inflate
		    	view = ShellApp.inflateLayout(LayoutRes.dj_item_story_detail_head);
		    	
		    	//make holder
		    	headHolder = new HeadHolder(this, (byte) 0);
		        
		    	headHolder.text = (TextView)view.findViewById(ViewIds.story_text);
		    	headHolder.image = (ImageView)view.findViewById(ViewIds.story_image);
		    	headHolder.commentsButton = (Button)view.findViewById(ViewIds.pg_btn_comments);
		    	headHolder.likesButton = (Button)view.findViewById(ViewIds.pg_btn_likes);
		    	headHolder.likeOperationButton = (Button)view.findViewById(ViewIds.pg_btn_do_like_operation);
		    	headHolder.likeOperationButton.setOnClickListener(clickListener);
		    	headHolder.commentsButton.setOnClickListener(clickListener);
		    	headHolder.likesButton.setOnClickListener(clickListener);
		    	
		    	ImageViewTask task = new ImageViewTask(headHolder.image);
		    	headHolder.image.setTag(task);
		    	
			    view.setTag(headHolder);
		    }
        	
        	final HeadHolder holder = headHolder;
        	
        	if(update.text != null && update.text.length() > 0) {
				holder.text.setText(update.text);
				holder.text.setVisibility(View.VISIBLE);
		    }
		    else {
		        holder.text.setVisibility(View.GONE);
		    }
        	
        	//button
        	holder.likeOperationButton.setText(update.liked == 0 ? "喜欢" : "不喜欢");
        	
        	// Only the button of the list being shown is disabled.
        	if(this.mode == DisplayMode.EShowComments) {
        		holder.commentsButton.setEnabled(false);
        		holder.likesButton.setEnabled(true);
        	}
        	else if(this.mode == DisplayMode.EShowLikes) {
        		holder.commentsButton.setEnabled(true);
        		holder.likesButton.setEnabled(false);
        	}
        	
        	this.updateCounts();
        	
		    if (update.photos.size() > 0) {
		        holder.image.setVisibility(View.VISIBLE);
		        final String imageUrl = (String)update.photos.get(0);
		        
		        // Looks for a bitmap cached under the story version; when none is there, the
		        // thumbnail bytes are read from the file cache.
		        Bitmap bitmap = (Bitmap)bitmapCache.get(update.version);
		        if(bitmap != null) {
		            holder.image.setImageBitmap(bitmap);
		        }
		        else {
		        	short[] thumbDimension = new short[2];
		            thumbDimension[0] = (short)thumbWidth;
		            thumbDimension[1] = (short)thumbHeight;
		            byte[] imagebuf = CacheFiles.loadImage(imageUrl, thumbDimension);
		            
		            if(imagebuf != null) {
	                    bitmap = BitmapFactory.decodeByteArray(imagebuf, 0, imagebuf.length);
	                    if(bitmap != null) {
	                        // The decoded bitmap is rounded at its own size, using the configured
	                        // radius.
	                        bitmap = StringUtil.roundCorners(bitmap, bitmap.getWidth(), bitmap.getHeight(), AppConfig.getRoundRectRadius());
		                    holder.image.setImageBitmap(bitmap);
		                }
		            }
		            else {
		                // Without cached bytes the error bitmap shows, and a request goes to
		                // ImageLoader with imageListener. The version tag replaces the
		                // ImageViewTask tag set when the view was inflated.
		                holder.image.setImageBitmap(ImageLoader.getErrorBitmap());
		                holder.image.setTag(update.version);
		                
	                    ImageLoader.requestImageBytes(update.version, imageUrl, thumbDimension, imageListener);
		            }
	            }
		        
		        //open the photo on click
		        holder.image.setOnClickListener(new PhotoClickListener(this, imageUrl));
		    }
		    else {
		        holder.image.setVisibility(View.GONE);
		    }
        }
        
		else if(obj instanceof Comment) {
		    Comment comment = (Comment)obj;
		    // Type 0 rows are comments and type 1 rows are likes; other types get no view here.
		    if(comment.type == 0) {
        		//comment
            	//holder
            	CommentHolder commentHolder = null;
            	if(convertView != null && convertView.getTag() instanceof CommentHolder) {
            		view = convertView;
            		commentHolder = (CommentHolder)view.getTag();
		    	}
            	else {
            		view = ShellApp.inflateLayout(LayoutRes.dj_item_story_detail_comment);
            		commentHolder = new CommentHolder(this, (byte) 0);
            		
            		commentHolder.content =(TextView)view.findViewById(ViewIds.comment_content);
            		
            		view.setTag(commentHolder);
		        }
            	
            	//init
            	String str = ContactsManager.getInstance().getDisplayName(comment.userId, comment.name);
            	if(comment.replyUserId > 0) {
            		str += "@" + ContactsManager.getInstance().getDisplayName(comment.replyUserId, comment.replyName);
            	}
            	str += " :" + comment.content;
            	commentHolder.content.setText(str);
            }
		    else if(comment.type == 1) {
		        //like
		        Bitmap bitmap = null;
		        
            	//holder
            	ImageViewTask imageTask = null;
            	LikeHolder likeHolder = null;
            	if(convertView != null && convertView.getTag() instanceof LikeHolder) {
            		view = convertView;
            		
            		likeHolder = (LikeHolder)view.getTag();
            		
            		imageTask = (ImageViewTask)likeHolder.portrait.getTag();
            	}
            	else {
            		view = ShellApp.inflateLayout(LayoutRes.dj_item_story_detail_like);
            		
            		likeHolder = new LikeHolder(this, (byte) 0);
            		likeHolder.portrait = (ImageView)view.findViewById(ViewIds.like_portrait_image);
            		likeHolder.name = (TextView)view.findViewById(ViewIds.like_name);
            		
            		imageTask = new ImageViewTask(likeHolder.portrait);
            		likeHolder.portrait.setTag(imageTask);
            		
            		view.setTag(likeHolder);
            	}
            	
            	//init
            	if(ContactsManager.getInstance().getContact(comment.userId) != null) {
            		// The token is the entry's state plus the row position, for example 41 + 3 =
            		// 44. The avatar is loaded only when the row last showed a different token, so
            		// rebinding the same row keeps its picture.
            		if(imageTask.token != comment.state + position) {
            			imageTask.token = comment.state + position;
            			
            			bitmap = ImageLoader.loadBitmap(imageTask.token, comment.avatar, imageTask);
		                // A null result from the loader falls back to the default avatar.
		                if(bitmap == null) {
		                    bitmap = ImageLoader.getDefaultAvatar();
		                }
            		}
            		
	            	if(bitmap != null) {
	            		likeHolder.portrait.setImageBitmap(bitmap);
	            	}
	            	
	            	likeHolder.name.setText(ContactsManager.getInstance().getDisplayName(comment.userId, comment.name));
            	}
            	else {
            		// Resetting to -1 makes the next bind with a known contact load the avatar
            		// again.
            		imageTask.token = -1;
            		likeHolder.portrait.setImageBitmap(ImageLoader.getDefaultAvatar());
            		likeHolder.name.setText(ContactsManager.getInstance().getDisplayName(comment.userId, comment.name));
            	}
            }
		}
        
	    return view;
	}
}
