// The app's cloud functions.

// Pushes a notification from one user to another user's installation (the one linked to their
// account): type, senderId, senderName, avatar and the alert text the app shows.
Parse.Cloud.define('sendPush', async request => {
  const { receiverId, type, senderId, senderName, avatar, alert } = request.params;
  const receiver = await new Parse.Query(Parse.User).get(receiverId, { useMasterKey: true });
  const installation = receiver.get('installation');
  if (!installation) {
    return 'the receiver has no installation';
  }
  const where = new Parse.Query(Parse.Installation).equalTo('objectId', installation.id);
  await Parse.Push.send({ where, data: { type, senderId, senderName, avatar, alert } }, { useMasterKey: true });
  return 'sent';
});

