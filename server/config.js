// Settings of the app's Parse server (read by parse-server's command line in start.sh).
const path = require('path');

module.exports = {
  appId: 'socializepoolando',
  appName: 'Socialize Poolando',
  masterKey: 'socializepoolando-master',
  databaseURI: 'postgres://parse:parse@localhost:5432/socializepoolando',
  serverURL: 'http://localhost:1337/parse',
  publicServerURL: 'http://localhost:1337/parse',
  port: 1337,
  host: 'localhost',
  mountPath: '/parse',
  enforcePrivateUsers: false,
  allowClientClassCreation: true,
  startLiveQueryServer: true,
  liveQuery: {
    classNames: ['Connections', 'Streaming'],
  },
  filesAdapter: {
    module: '@parse/fs-files-adapter',
  },
  cloud: path.join(__dirname, 'cloud/main.js'),
  push: {
    adapter: {
      module: path.join(__dirname, '../stubs/server/push-recorder-adapter.js'),
      options: { folder: path.join(__dirname, 'pushes') },
    },
  },
  // A user's new or re-saved email gets a verification mail.
  verifyUserEmails: true,
  emailAdapter: {
    module: path.join(__dirname, '../stubs/server/mail-folder-adapter.js'),
    options: { folder: path.join(__dirname, 'mail') },
  },
};
