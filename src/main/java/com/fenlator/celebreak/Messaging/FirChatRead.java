/*
 * Reads the chat list from the Firebase Realtime Database through listeners that stay attached.
 * observeChatIDsOfUser passes on the chat IDs found under a user's chats node and keeps one
 * listener per path in a static map. observeChatAt builds a Chat from two independent listeners:
 * one on the chat's latest message and one on the chat node's users. It joins their results in a
 * ChatUpdated and calls the handler once both have reported. Both listeners stay attached, so each
 * later change to either reports again and the handler gets a fresh Chat or null.
 */
package com.fenlator.celebreak.Messaging;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.celebreak.C;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerString;
import com.fenlator.celebreak.DateFunctions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FirChatRead {

    public static void observeChatIDsOfUser(String userID, final CompletionHandlerString savedHandler) {
        //returns a list of messageFirebaseIDs

        String refString = "users/usersDetailed/"+userID+"/chats";
        // Only the last 50 children under the chats node are delivered.
        Query ref = C.database.child(refString).limitToLast(50);

        // remove any existing listener
        if (childEventListeners.containsKey(refString)) {
            ChildEventListener l = childEventListeners.get(refString);
            ref.removeEventListener(l);
        }

        ChildEventListener childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Each chat key is passed on as it is added, first for existing children and then
                // for new ones.
                String chatID = dataSnapshot.getKey();
                if (chatID != null) {
                    savedHandler.handle(chatID);
                }
            }

            // Changes, removals and moves are ignored, so a removed chat is never reported.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        childEventListeners.put(refString, childEventListener);
        ref.addChildEventListener(childEventListener);
    }

    /**
     * Static, so one map of path strings to listeners is shared by every call.
     */
    private static HashMap<String, ChildEventListener> childEventListeners = new HashMap<>();

    public static void observeChatAt(String firebaseMessageID, String currentUserID, final CompletionHandlerChat savedHandler) {
        //returns a Chat object

        final ChatUpdated chatUpdated = new ChatUpdated();
        getLastMessage(firebaseMessageID, new CompletionHandlerMessageToShow() {
            @Override
            public void handle(MessageToShow returnedData) {
                chatUpdated.setLastMessage(returnedData);
                ifBothGotOnSuccess(firebaseMessageID, chatUpdated, currentUserID,savedHandler);
            }
        });

        getChatInfo(currentUserID, firebaseMessageID, new CompletionHandlerChatUser() {
            @Override
            public void handle(ChatUser returnedData) {
                chatUpdated.setChatUser(returnedData);
                ifBothGotOnSuccess(firebaseMessageID, chatUpdated, currentUserID,savedHandler);
            }
        });
    }

    private static void ifBothGotOnSuccess(String firebaseMessageID, ChatUpdated chatUpdated, String currentUserID, CompletionHandlerChat savedHandler) {
        // Example: the message arrives first, the check fails and nothing is sent. When the user
        // arrives, both flags are set and the handler runs.
        if (chatUpdated.chatUserHasReturned() && chatUpdated.lastMessageHasReturned()) {
            ChatUser chatUser = chatUpdated.getChatUser();
            MessageToShow lastMessage = chatUpdated.getLastMessage();
            // A null from either half, such as a missing users map, reports null instead of a
            // Chat.
            if (chatUser == null || lastMessage == null) {
                // something went wrong, return null
                savedHandler.handle(null);
                return;
            }

            Chat chat = new Chat(firebaseMessageID, lastMessage, chatUser, currentUserID);
            savedHandler.handle(chat);
        }
    }

    private static void getLastMessage(String firebaseMessageID, final CompletionHandlerMessageToShow savedHandler) {
        // limitToLast(1) leaves at most one child, so the first entry read below is the latest
        // message.
        C.database.child(firebaseMessageID).child("mess").limitToLast(1).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                HashMap<String, Object> fir_messagesDic = (HashMap<String, Object>) dataSnapshot.getValue();
                // A chat with no messages reports null.
                if (fir_messagesDic == null) {
                    savedHandler.handle(null);
                    return;
                }
                Map.Entry<String,Object> entry = fir_messagesDic.entrySet().iterator().next();
                HashMap<String,Object> fir_message = (HashMap<String,Object>)entry.getValue();
                String name = (String)fir_message.get("unm");
                String message = (String)fir_message.get("mes");
                String userID = (String)fir_message.get("usi");
                String date = (String)fir_message.get("tim");
                Date messageDate = DateFunctions.getDateFromString(date);

                ArrayList<String> usersWhoHaveSeenMessage = new ArrayList<>();
                // seenBy maps user IDs to booleans; only IDs whose value is true go into the list.
                Object object = fir_message.get("seenBy");

                if (object != null) {

                    HashMap<String, Object> messageSeenByDic = (HashMap<String, Object>) object;
                    Set<Map.Entry<String, Object>> entries = messageSeenByDic.entrySet();
                    for (Map.Entry<String, Object> entry2 : entries) {
                        String key = entry2.getKey();
                        boolean hasSeen = (boolean) entry2.getValue();
                        if (hasSeen) {
                            usersWhoHaveSeenMessage.add(key);
                        }
                    }
                }

                // A message missing unm, mes or usi reports null.
                if (name == null || message == null || userID == null) {
                    savedHandler.handle(null);
                    return;
                }
                // An empty message text calls no handler, so observeChatAt keeps waiting on this
                // half.
                if (message.length() > 0) {
                    MessageToShow messageToShow = new MessageToShow(name, message, userID, messageDate,usersWhoHaveSeenMessage);
                    savedHandler.handle(messageToShow);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                savedHandler.handle(null);
            }
        });
    }

    private static void getChatInfo(final String currentUserID, String firebaseMessageID, final CompletionHandlerChatUser savedHandler) {
        // Listens to the whole chat node, so any change under it, new messages included, re-reads
        // the users.
        C.database.child(firebaseMessageID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                HashMap<String,Object> fir_chatDic = (HashMap<String, Object>) dataSnapshot.getValue();
                if(fir_chatDic == null) {
                    savedHandler.handle(null);
                    return;
                }

                // get the users
                HashMap<String,Object> fir_usersDic = (HashMap<String,Object>)fir_chatDic.get("users");
                if(fir_usersDic == null) {
                    savedHandler.handle(null);
                    return;
                }

                ChatUser secondUserInChat = null;

                Set<Map.Entry<String, Object>> entries = fir_usersDic.entrySet();
                // Skips the current user and keeps the last other entry. If the current user is
                // the only one listed, null is reported.
                for (Map.Entry<String, Object> entry : entries) {
                    String otherUserID = entry.getKey();
                    if (otherUserID.equals(currentUserID)) {
                        continue;
                    }

                    HashMap<String,Object> fir_userInfoDic =  (HashMap<String,Object>)entry.getValue();

                    String otherUserName = (String)fir_userInfoDic.get("userName");
                    String userPicURL = (String)fir_userInfoDic.get("pho");
                    secondUserInChat = new ChatUser(otherUserName, otherUserID, userPicURL);
                }
                savedHandler.handle(secondUserInChat);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                savedHandler.handle(null);
            }
        });
    }
}
