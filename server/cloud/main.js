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


// The app's user queries keep out users with "blockedUsers not containing me", "not almost
// invisible" and "not deactivated". On PostgreSQL such a test never matches a user who has no value
// (or a field no user has yet), so every user starts with these values.
Parse.Cloud.beforeSave(Parse.User, request => {
  const defaults = { blockedUsers: [], privacyAlmostInvisible: false, activationStatus: false };
  for (const [field, value] of Object.entries(defaults)) {
    if (request.object.get(field) === undefined) {
      request.object.set(field, value);
    }
  }
});
